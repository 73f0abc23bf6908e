package com.lorsaza.gphone.playbilling;

import unnamed.BillingStatus;
import unnamed.ConsumeListener;
import unnamed.PlayBillingClient;
import unnamed.PurchaseInfo;
import unnamed.TextHolder;

public class PurchaseConsumer implements BillingManager.ResultCallback {
    public final BillingManager manager;
    public final String purchaseToken;
    public final BillingManager.PurchaseCallback callback;
    public final PurchaseInfo purchase;


    public PurchaseConsumer(BillingManager p, String t,
                                  BillingManager.PurchaseCallback c, PurchaseInfo f) {
        manager = p;
        purchaseToken = t;
        callback = c;
        purchase = f;
    }

    @Override
    public void onResult(BillingStatus result) {
        if (result.code == 0) {
            if (manager.billingClient == null) {
                return;
            }
            try {
                PlayBillingClient client = manager.billingClient;
                String token = purchaseToken;
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                TextHolder consumeParams = new TextHolder();
                consumeParams.text = token;
                client.consumeAsync(consumeParams, new ConsumeListener() {
                    public void onConsumed(BillingStatus result, String token) {
                        manager.logBillingResult(result, 4);
                        if (callback != null) {
                            callback.onPurchaseResult(result, purchase);
                        }
                    }
                });
            } catch (Throwable e) {
                BillingStatus result2 = manager.errorResult(e);
                manager.logBillingResult(result2, 4);
                if (callback != null) {
                    callback.onPurchaseResult(result2, purchase);
                }
            }
        } else {
            if (callback != null) {
                callback.onPurchaseResult(result, purchase);
            }
        }
    }
}
