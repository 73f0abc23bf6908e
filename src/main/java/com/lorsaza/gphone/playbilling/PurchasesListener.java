package com.lorsaza.gphone.playbilling;

import java.util.List;

import unnamed.BillingStatus;
import unnamed.PurchaseInfo;

public class PurchasesListener implements BillingManager.PurchasesCallback {
    @Override
    public void onPurchases(BillingStatus result, List<PurchaseInfo> purchases) {
        throw null;
    }
}
