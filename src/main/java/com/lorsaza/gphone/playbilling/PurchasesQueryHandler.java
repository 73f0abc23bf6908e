package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PurchasesQueryHandler implements BillingManager.ResultCallback {
    public final BillingManager manager;
    public final List skus;
    public final String skuType;
    public final BillingManager.SkuDetailsCallback callback;

    public PurchasesQueryHandler(BillingManager p, List s, String t,
                                  BillingManager.SkuDetailsCallback c) {
        manager = p;
        skus = s;
        skuType = t;
        callback = c;
    }

    @Override
    public void onResult(BillingResult result) {
        if (result.getResponseCode() == 0) {
            if (manager.billingClient == null) {
                return;
            }
            try {
                BillingClient client = manager.billingClient;
                List skuList = new ArrayList(skus);
                if (skuType == null) {
                    throw new IllegalArgumentException("SKU type must be set");
                }
                SkuDetailsParams skuParams = SkuDetailsParams.newBuilder().setType(skuType)
                        .setSkusList(skuList).build();
                client.querySkuDetailsAsync(skuParams, new SkuDetailsResponseListener() {
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                        manager.logBillingResult(result, 5);
                        if (result.getResponseCode() == 0) {
                            if (skuDetails == null) {
                                skuDetails = new ArrayList<>();
                            }
                            callback.onSkuDetails(result, skuDetails);
                        } else {
                            callback.onSkuDetails(result, null);
                        }
                    }
                });
            } catch (Throwable e) {
                BillingResult result2 = manager.errorResult(e);
                manager.logBillingResult(result2, 5);
                callback.onSkuDetails(result2, null);
            }
        } else {
            callback.onSkuDetails(result, null);
        }
    }
}
