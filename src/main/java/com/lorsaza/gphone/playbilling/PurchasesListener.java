package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import unnamed.PurchaseInfo;

public class PurchasesListener implements BillingManager.PurchasesCallback, PurchasesUpdatedListener {
    public final PlayBillingHelper helper;

    public PurchasesListener(PlayBillingHelper h) {
        helper = h;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        helper.billingManager.logBillingResult(result, 8);
        onPurchases(result, PlayBillingHelper.toPurchaseInfos(purchases));
    }

    /**
     * Ends the running purchase flow and hands its result to the flow's callback.
     */
    @Override
    public void onPurchases(BillingResult result, List<PurchaseInfo> purchases) {
        helper.billingManager.flowRunning = false;
        BillingManager.PurchasesUpdateCallback flow = helper.pendingFlow;
        helper.pendingFlow = null;
        if (flow != null) {
            flow.onPurchases(result, purchases);
        }
    }
}
