/*
 * Handles two message codes for a CardFlowWnd and does nothing while the window's service reports
 * a download in progress. Code 800 puts the window into its waiting state. Code 801 takes the next
 * pending key and value and tries to load a stored result for them. If one is found, a card is
 * added; otherwise the service is asked to download history for that pair.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.lorsaza.gphone.aCurrency.LiteService;
import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;

public class FlowHandler extends Handler {
    public final CardFlowWnd window;

    public FlowHandler(CardFlowWnd wnd) {
        this.window = wnd;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 800: {
                final LiteService svc = window.liteService;
                if (null != svc) {
                    try {
                        // A running download turns the message into a no-op; if the remote call
                        // fails, handling goes on as if no download were running.
                        if (svc.isDownloading()) {
                            return;
                        }
                    } catch (RemoteException e) {
                    }
                }

                window.setWaiting(true);
            }
            break;
            case 801: {
                final LiteService svc = window.liteService;
                if (null != svc) {
                    try {
                        if (svc.isDownloading()) {
                            return;
                        }
                    } catch (RemoteException e) {
                    }
                }

                final CardFlowWnd wnd = window;

                // Key and value are polled from two parallel queues as one pair, and the message
                // ends if either queue gave nothing.
                final String key = wnd.pendingKeys.poll();
                final String value = wnd.pendingValues.poll();

                if (null == key || null == value) {
                    return;
                }

                final HistoryEntry card = wnd.resultParser.loadWithFallback(wnd, wnd.cardSettings, -1, wnd.baseAmount, key, value, true);

                // When a result is found locally, the card is added and processNext moves on to
                // the next pair; otherwise the pair goes to the service.
                if (null != card) {
                    wnd.addCard(key, value, card, false);
                    wnd.processNext();
                } else {
                    LiteService svc1 = wnd.liteService;
                    if (null != svc1) {
                        // fromCurrency and toCurrency record the pair handed to downloadHistory,
                        // and serviceBusy is set before the call is made.
                        wnd.serviceBusy = true;
                        try {
                            wnd.fromCurrency = key;
                            wnd.toCurrency = value;
                            svc1.downloadHistory(key, value, wnd.baseAmount);
                        } catch (RemoteException e) {
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
