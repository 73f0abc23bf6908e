package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingStatus;
import unnamed.PlayBillingClient;
import unnamed.SkuDetailsListener;
import unnamed.SkuQueryParams;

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
    public void onResult(BillingStatus result) {
        if (result.code == 0) {
            if (manager.billingClient == null) {
                return;
            }
            try {
                PlayBillingClient client = manager.billingClient;
                List skuList = new ArrayList(skus);
                if (skuType == null) {
                    throw new IllegalArgumentException("SKU type must be set");
                }
                SkuQueryParams skuParams = new SkuQueryParams();
                skuParams.skuType = skuType;
                skuParams.skuList = skuList;
                client.querySkuDetailsAsync(skuParams, new SkuDetailsListener() {
                    public void onSkuDetails(BillingStatus result, List<SkuDetails> skuDetails) {
                        manager.logBillingResult(result, 5);
                        if (result.code == 0) {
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
                BillingStatus result2 = manager.errorResult(e);
                manager.logBillingResult(result2, 5);
                callback.onSkuDetails(result2, null);
            }
        } else {
            callback.onSkuDetails(result, null);
        }
    }
}
