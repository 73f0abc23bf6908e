/*
 * Reacts to broadcasts from aDLLiteService on behalf of one CardFlowWnd: it drives a progress
 * dialog while a database download runs, reports how that download ended, and parses and shows
 * history data when the history download ends. On each broadcast it first pulls the service's
 * error message and history data over the remote interface, then branches on the intent action. It
 * reads and changes the window's state directly, including progressDialog, cardSettings,
 * cachedResult, isUpdating and needRestart. After a database or history download is handled it
 * calls onLiteServiceFinished, except on the early-return error paths.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFlowReceiver extends BroadcastReceiver
{
    /**
     * All handling runs against this one window instance: its service, dialog, settings and flags.
     */
    public final CardFlowWnd cardFlow ;

    public CardFlowReceiver(CardFlowWnd cardFlow)
    {
        this.cardFlow = cardFlow;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // With no bound service, no broadcast is handled, not even a finish, so the dialog and
        // isUpdating are left as they are.
        if (cardFlow.liteService == null) {
            return;
        }

        String status = null, result = null ;
        // Both values are fetched for every action before dispatch. A RemoteException leaves the
        // unfetched ones null, which the branches treat as no status text or, for history, as a
        // result error.
        try {
            status = cardFlow.liteService.getErrorMessage();
            result = cardFlow.liteService.getHistoryData();
        } catch (RemoteException ignored) {}

        final String action = intent.getAction() ;
        if (aDLLiteService.ACTION_DOWNLOAD_DB_START.equals(action)) {
            // The dialog is shown only for a foreground window, but the finish branch dismisses it
            // whatever inBackground says.
            if (!cardFlow.inBackground) {
                cardFlow.progressDialog.show();
                if (status != null) {
                    cardFlow.progressDialog.messageView.setText(status);
                }
            }
        } else if (aDLLiteService.ACTION_DOWNLOAD_STATUS_CHANGED.equals(action)) {
            if (!cardFlow.inBackground && status != null) {
                cardFlow.progressDialog.messageView.setText(status);
            }
        } else if (aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED.equals(action)) {
            cardFlow.progressDialog.dismiss();
            try {
                if (cardFlow.liteService.isSucceeded()) {
                    // An up-to-date database only produces a message. A new one clears the pending
                    // flag, persists settings, drops the cached result, reloads and redraws, and
                    // sets needRestart before the message.
                    if (cardFlow.liteService.isUpToDate()) {
                        int rawResId = R.string.sent_xxx_feedback_program_will_show ;
                        // In the background a long toast takes the place of the in-window message.
                        if (!cardFlow.inBackground) {
                            cardFlow.showMessage(cardFlow.getString(rawResId));
                        } else {
                            CoroutineUtils.showToast(cardFlow, rawResId, Toast.LENGTH_LONG);
                        }
                    } else {
                        cardFlow.cardSettings.pending = false ;
                        cardFlow.cardSettings.save(cardFlow);
                        cardFlow.cachedResult = null ;
                        cardFlow.reloadData();
                        cardFlow.refreshViews();
                        cardFlow.needRestart = true ;
                        int rawResId = R.string.sent_xxx_feedback_program_will_restart ;
                        if(!cardFlow.inBackground) {
                            cardFlow.showMessage(cardFlow.getString(rawResId));
                        } else {
                            CoroutineUtils.showToast(cardFlow, rawResId, Toast.LENGTH_LONG);
                        }
                    }
                } else if (!cardFlow.inBackground && !cardFlow.IsWndInvalid()) {
                    StyledDialogFragment.newInstanceFor(cardFlow, null, status);
                }
            } catch (RemoteException ignored) {}
            // Reached even after a RemoteException, so isUpdating is cleared and
            // onLiteServiceFinished runs once per finish broadcast.
            cardFlow.isUpdating = false ;
            cardFlow.onLiteServiceFinished();
        } else if (aDLLiteService.ACTION_DOWNLOAD_HISTORY_FINISHED.equals(action)) {
            boolean hasError ;
            JSONObject jsonResult = null;

            // Each error path below calls onResultError and returns early, skipping
            // onLiteServiceFinished. Only a shown result or a RemoteException reaches that call.
            if(result == null) {
                cardFlow.onResultError() ;
                return ;
            }

            try {
                jsonResult = new JSONObject(result);
                // A missing or unparsable "error" key throws JSONException and counts as a result
                // error.
                hasError = jsonResult.getBoolean("error");
            } catch (JSONException e) {
                cardFlow.onResultError() ;
                return ;
            }

            try {
                if (cardFlow.liteService.isSucceeded() && !hasError) {
                    HistoryEntry a_result = cardFlow.resultParser.fromJson(cardFlow, jsonResult);
                    if(a_result == null) {
                        cardFlow.onResultError() ;
                        return ;
                    }

                    // When both currencies are set and either has a hash suffix per
                    // AppUtil.hasHashSuffix, the parsed result is discarded and replaced by
                    // loadWithFallback with -1 and false; a null from that call still goes to
                    // onResultError.
                    if (cardFlow.fromCurrency != null && cardFlow.toCurrency != null &&
                            (AppUtil.hasHashSuffix(cardFlow.fromCurrency) || AppUtil.hasHashSuffix(cardFlow.toCurrency))) {
                        a_result = cardFlow.resultParser.loadWithFallback(cardFlow, cardFlow.cardSettings, -1, cardFlow.baseAmount,
                                cardFlow.fromCurrency, cardFlow.toCurrency, false);
                        if (a_result == null) {
                            cardFlow.onResultError() ;
                            return ;
                        }
                    }

                    cardFlow.showResult(cardFlow.fromCurrency, cardFlow.toCurrency, a_result, false);
                } else {
                    try {
                        jsonResult.getString("msg");
                    } catch (JSONException ignored) {}
                    cardFlow.onResultError() ;
                    return ;
                }
            } catch (RemoteException ignored) {}
            cardFlow.onLiteServiceFinished();
        }
    }
}
