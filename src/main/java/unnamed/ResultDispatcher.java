/*
 * Runnable that sends the default billing result to one kind of receiver, chosen by the code given
 * at construction. Code 0 resets a service binder and binds again. Codes 1 to 3 notify a result,
 * history or purchases listener, and any other code goes to a details listener.
 */
package unnamed;

import com.lorsaza.gphone.playbilling.DetailsListener;
import com.lorsaza.gphone.playbilling.HistoryListener;
import com.lorsaza.gphone.playbilling.ResultListener;
import com.google.android.gms.internal.play_billing.zzu;

public final class ResultDispatcher implements Runnable {
    public final int kind;
    public final Object target;

    public ResultDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // target must be of the type its code expects; a mismatch throws ClassCastException when
        // run executes.
        switch (this.kind) {
            case 0: {
                ServiceBinderConnection conn = (ServiceBinderConnection)this.target;
                // The binder's state is set to 0 and its listener dropped before bindToDelegate
                // receives the default result.
                conn.serviceBinder.state = 0;
                conn.serviceBinder.listener = null;
                conn.bindToDelegate(BillingResults.DEFAULT_RESULT);
            }
            break;
            case 1: {
                Callback callback = (Callback)this.target;
                BillingResult result = BillingResults.DEFAULT_RESULT;
                ((ResultListener)callback).onResult(result);
                // the call above does not return normally
                throw null;
            }
            case 2: {
                HistoryCallback listener = (HistoryCallback)this.target;
                BillingResult queryResult = BillingResults.DEFAULT_RESULT;
                ((HistoryListener)listener).onHistoryResponse(queryResult, null);
            }
            break;
            case 3: {
                PurchaseListener listener1 = (PurchaseListener)this.target;
                listener1.onPurchasesUpdated(BillingResults.DEFAULT_RESULT, zzu.鑴());
            }
            break;
            default: {
                // Every code other than 0 to 3 lands here, so an unknown code is handled as a
                // details request.
                DetailsCallback detailsCallback = (DetailsCallback)this.target;
                BillingResult detailsResult = BillingResults.DEFAULT_RESULT;
                ((DetailsListener)detailsCallback).onDetailsResponse(detailsResult, null);
                break;
            }
        }
    }
}
