package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import unnamed.BaseApplication;
import unnamed.BillingUtils;
import unnamed.TaskRunner2;

public class StartFlowTask extends TaskRunner2.IgnoreErrorCallback {
    public final PlayBillingHelper helper;
    public final BillingManager.PurchasesUpdateCallback callback;

    public StartFlowTask(PlayBillingHelper h,
                          BillingManager.PurchasesUpdateCallback c) {
        helper = h;
        callback = c;
    }

    @Override
    public void execute() {
        BillingManager.PurchasesUpdateCallback listener = callback;
        BaseApplication app = BaseApplication.getInstance();
        String msg = "last start purchase flow is not finished";
        BillingResult result = BillingUtils.createResult(app,
                6, msg, false);
        listener.onPurchases(result, null);
    }
}
