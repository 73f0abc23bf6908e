package com.lorsaza.gphone.playbilling;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuDetailsHandler implements BillingManager.SkuDetailsCallback {
    public final BillingManager manager;
    public final String sku;
    public final Activity activity;
    public final String accountId;
    public final String extraParam;


    public SkuDetailsHandler(BillingManager p,
                              String s,
                              Activity a,
                              String acc,
                              String ext) {
        manager = p;
        sku = s;
        activity = a;
        accountId = acc;
        extraParam = ext;
    }

    @Override
    public void onSkuDetails(BillingResult result, List<SkuDetails> skuDetails) {
        if (result.getResponseCode() == 0) {
            SkuDetails fetchedDetail = null;
            for (SkuDetails detail : skuDetails) {
                if (detail.getSku().equals(sku)) {
                    fetchedDetail = detail;
                    break;
                }
            }
            if (fetchedDetail == null) {
                String msg = "no sku details for " + sku;
                BillingResult result2 = BillingManager.createResult(manager,
                        4, msg);
                manager.logBillingResult(result2, 2);
                manager.purchasesListener.onPurchases(result2, null);
            } else {
                manager.skuDetailsMap.put(sku, fetchedDetail);
                manager.skuPrices.put(sku, fetchedDetail.getPrice());
                manager.launchBillingFlow(activity, sku, fetchedDetail,
                        accountId, extraParam);
            }
        } else {
            manager.purchasesListener.onPurchases(result, null);
        }
    }
}
