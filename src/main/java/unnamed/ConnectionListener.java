/*
 * Billing client callback that updates the manager's two connection flags; after a finished setup
 * it also logs the result and passes it to the manager's waiting callbacks.
 */
package unnamed;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.lorsaza.gphone.playbilling.BillingManager;

/**
 * Tells the billing manager how its connection went and hands the result to the waiting requests.
 */
public final class ConnectionListener implements BillingClientStateListener {
    public final BillingManager manager;

    public ConnectionListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        manager.serviceConnecting = false;
        // Response code 0 is the billing library's OK, so only a successful setup marks the
        // manager connected.
        manager.connecting = result.getResponseCode() == 0;
        manager.logBillingResult(result, 1);
        manager.flushCallbacks(result);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost service clears both flags without flushing any callbacks.
        manager.serviceConnecting = false;
        manager.connecting = false;
    }
}
