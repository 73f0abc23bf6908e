package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import unnamed.PurchaseInfo;

public class PurchaseResultHandler implements BillingManager.PurchaseCallback {
    public final PlayBillingHelper helper;

    public final BillingManager.PurchaseCallback callback;

    public PurchaseResultHandler(PlayBillingHelper h,
                                  BillingManager.PurchaseCallback c) {
        helper = h;
        callback = c;
    }

    @Override
    public void onPurchaseResult(final BillingResult result, final PurchaseInfo purchase) {
        if (result.getResponseCode() == 0) {
            helper.addTask(new BillingManager.Task2() {
                @Override
                public void run() {
                    helper.refreshPurchases();
                    callback.onPurchaseResult(result, purchase);
                }
            });
        } else {
            callback.onPurchaseResult(result, purchase);
        }
    }
}
