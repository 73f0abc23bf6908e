package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import unnamed.PurchaseInfo;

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
    public void onResult(BillingResult result) {
        if (result.getResponseCode() == 0) {
            if (manager.billingClient == null) {
                return;
            }
            try {
                BillingClient client = manager.billingClient;
                String token = purchaseToken;
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    public void onConsumeResponse(BillingResult result, String token) {
                        manager.logBillingResult(result, 4);
                        if (callback != null) {
                            callback.onPurchaseResult(result, purchase);
                        }
                    }
                });
            } catch (Throwable e) {
                BillingResult result2 = manager.errorResult(e);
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
