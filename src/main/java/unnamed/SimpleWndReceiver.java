/*
 * Refreshes a SimpleWnd from the download service's broadcasts. Each broadcast first reads the
 * error message and the history JSON from the window's LiteService. The start and status actions
 * copy the message into the history_status text. The finished action parses the JSON and then
 * shows the history, an error or the server's message. Nothing happens while the window has no
 * service.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.LiteService;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.SimpleWnd.SimpleWnd;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the history screen from download broadcasts. The error message and the history data are
 * read from the service again on each broadcast.
 */
public class SimpleWndReceiver extends BroadcastReceiver {
    public final SimpleWnd wnd;

    public SimpleWndReceiver(SimpleWnd wnd) {
        this.wnd = wnd;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String label = null, summary = null;
        LiteService liteService = wnd.liteService;
        if (liteService == null) {
            return;
        }
        // On RemoteException, summary or label stay null. If getErrorMessage fails, the label is not
        // read at all.
        try {
            summary = liteService.getErrorMessage();
            label = wnd.liteService.getHistoryData();
        } catch (RemoteException ignore) {
        }
        // Any other action matches none of the three branches and leaves the window unchanged.
        String action = intent.getAction();
        if (aDLLiteService.ACTION_DOWNLOAD_START.equals(action)) {
            // A null message leaves the status text as it was.
            if (summary != null) {
                ((TextView) wnd.findViewById(R.id.history_status)).setText(summary);
            }
        } else if (aDLLiteService.ACTION_DOWNLOAD_STATUS_CHANGED.equals(action)) {
            if (summary != null) {
                ((TextView) wnd.findViewById(R.id.history_status)).setText(summary);
            }
        } else if (aDLLiteService.ACTION_DOWNLOAD_HISTORY_FINISHED.equals(action)) {
            SimpleWnd wnd = this.wnd;
            if (label != null) {
                JSONObject data;
                boolean errState;
                try {
                    // The JSON must be an object with a boolean "error" key. Unparsable text, or a
                    // missing or non-boolean key, shows a fixed error and stops.
                    data = new JSONObject(label);
                    errState = data.getBoolean("error");
                } catch (JSONException e) {
                    this.wnd.showError("Failed to get history data from server!");
                    return;
                }
                try {
                    // The success flag is asked of the service again here. A RemoteException
                    // anywhere in this block ends onReceive without showing anything.
                    if (wnd.liteService.isSucceeded() && !errState) {
                        // The application's HistoryCache turns the JSON into a HistoryEntry for
                        // this window; a null result is reported as a parse failure.
                        HistoryCache provider = CurrencyApplication.getInstance2().bus;
                        HistoryEntry hData = provider.fromJson(wnd, data);
                        if (hData != null) {
                            // If either code passes AppUtil.hasHashSuffix, the parsed entry is
                            // replaced by the one loadWithFallback returns. That call gets the
                            // window's rate set, days and codes, plus -1 and false, and a null
                            // result becomes an error.
                            if (AppUtil.hasHashSuffix(wnd.fromCode)
                                    || AppUtil.hasHashSuffix(wnd.toCode)) {
                                hData = provider.loadWithFallback(wnd,
                                        wnd.rateSet, -1, wnd.days, wnd.fromCode, wnd.toCode, false);
                                if (hData == null) {
                                    wnd.showError("Failed to create the history data!");
                                    return;
                                }
                            }
                            wnd.showHistory(hData);
                        } else {
                            wnd.showError("Failed to parse history data!");
                        }
                    } else {
                        // The server's "msg" text is shown only when it is present; otherwise the
                        // failure shows nothing.
                        String msg = null;
                        try {
                            msg = data.getString("msg");
                        } catch (JSONException e) {
                        }
                        if (msg != null) {
                            wnd.showError(msg);
                        }
                    }
                } catch (RemoteException e) {
                    return;
                }
            } else {
                // Without history JSON, the service's error message is shown. It may be null if
                // getErrorMessage failed.
                wnd.showError(summary);
            }
        }
    }
}
