package com.lorsaza.gphone.playbilling;

import unnamed.BillingStatus;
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
    public void onPurchaseResult(BillingStatus result, PurchaseInfo purchase) {
        if (result.code == 0) {
            helper.addTask(new BillingManager.Task2() {
            });
        } else {
            callback.onPurchaseResult(result, purchase);
        }
    }
}
