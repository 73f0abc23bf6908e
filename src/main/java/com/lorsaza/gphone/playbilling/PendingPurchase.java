package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Loads the details of the in-app SKUs, then of the subscription SKUs, then the purchases, and
 * tells the listener.
 */
public class PendingPurchase implements BillingManager.Task2 {
    public final PlayBillingHelper helper;
    public final List skus;
    public final List purchases;
    public final PlayBillingHelper.Listener listener;

    public PendingPurchase(PlayBillingHelper h,
                            List s,
                            List p,
                            PlayBillingHelper.Listener l) {
        helper = h;
        skus = s;
        purchases = p;
        listener = l;
    }

    @Override
    public void run() {
        final BillingManager manager = helper.billingManager;
        manager.executeServiceRequest(new PurchasesQueryHandler(manager, skus, BillingClient.SkuType.INAPP,
                new BillingManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetails(BillingResult result, List<SkuDetails> skuDetails) {
                if (result.getResponseCode() != 0) {
                    finish(result);
                    return;
                }
                putDetails(skuDetails);
                manager.executeServiceRequest(new PurchasesQueryHandler(manager, purchases, BillingClient.SkuType.SUBS,
                        new BillingManager.SkuDetailsCallback() {
                    @Override
                    public void onSkuDetails(BillingResult result, List<SkuDetails> skuDetails) {
                        if (result.getResponseCode() == 0) {
                            putDetails(skuDetails);
                            synchronized (helper.lock) {
                                helper.skuPricingAvailable = true;
                            }
                            result = helper.refreshPurchases();
                        }
                        finish(result);
                    }
                }));
            }
        }));
    }

    public final void putDetails(List<SkuDetails> skuDetails) {
        BillingManager manager = helper.billingManager;
        for (SkuDetails details : skuDetails) {
            manager.skuDetailsMap.put(details.getSku(), details);
            manager.skuPrices.put(details.getSku(), details.getPrice());
        }
    }

    public final void finish(BillingResult result) {
        if (listener != null) {
            listener.onPurchases(result, helper.queryPurchases());
        }
    }
}
