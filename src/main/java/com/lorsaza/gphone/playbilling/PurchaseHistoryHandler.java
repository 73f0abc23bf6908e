package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public class PurchaseHistoryHandler implements BillingManager.PurchaseHistoryCallback {
    public final BillingManager manager;
    public final List purchases;
    public final List skus; // skus to fetch purchases
    public final BillingManager.PurchaseHistoryCallback callback;


    public PurchaseHistoryHandler(BillingManager p,
                                   List pc,
                                   List s,
                                   BillingManager.PurchaseHistoryCallback c) {
        manager = p;
        purchases = pc;
        skus = s;
        callback = c;
    }

    @Override
    public void onPurchaseHistory(BillingResult result, List<PurchaseHistoryRecord> items) {
        if (result.getResponseCode() == 0) {
            if (items != null) {
                purchases.addAll(items);
            }
            if (0 == skus.size()) {
                callback.onPurchaseHistory(BillingManager.okResult(manager), purchases);
            } else {
                String sku = (String) skus.remove(0);
                PurchaseHistoryHandler handler = new PurchaseHistoryHandler(manager,
                        purchases, skus, callback);
                manager.executeServiceRequest(new PurchaseHistoryFetcher(manager, sku, handler));
            }
        } else {
            callback.onPurchaseHistory(result, null);
        }
    }
}
