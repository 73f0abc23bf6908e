package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;

/**
 * Stand-in for the Play store's billing service behind the billing library's BillingClient: the
 * store is not here. It connects, but it sells nothing and holds no purchase, so every answer is
 * unpaid: product, purchase and history queries come back empty, a purchase flow ends with
 * ITEM_UNAVAILABLE and a consume with ITEM_NOT_OWNED. Answers come on the main thread, as the
 * library gives them.
 */
public class PlayBillingClientImpl extends BillingClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    public PlayBillingClientImpl(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult answer() {
        return isReady() ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        // Unlike the library, where a client closed by endConnection cannot be reused and a new
        // startConnection gets SERVICE_DISCONNECTED, this stub connects again after CLOSED.
        connectionState = ConnectionState.CONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(answer());
            }
        });
    }

    @Override
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult r = answer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(r, new ArrayList<SkuDetails>());
            }
        });
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(answer(), new ArrayList<Purchase>());
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final BillingResult r = answer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(r, new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult r = isReady() ? result(BillingResponseCode.ITEM_UNAVAILABLE, "the store sells nothing")
                : answer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(r, null);
            }
        });
        return r;
    }

    @Override
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult r = isReady() ? result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase")
                : answer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(r, params.getPurchaseToken());
            }
        });
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // The library answers with a BillingResult for the feature; this stub throws instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // The library reports the acknowledgement to the listener; this stub throws and never
        // calls it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
            PriceChangeConfirmationListener listener) {
        // The library runs the confirmation flow and calls the listener; this stub throws instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        // The library hands the owned purchases to the listener; this stub throws, unlike
        // queryPurchases, which answers with an empty list.
        throw new UnsupportedOperationException();
    }
}
