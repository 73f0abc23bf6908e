package com.lorsaza.gphone.playbilling;

import unnamed.BillingResultListener;
import unnamed.BillingStatus;

public class ResultListener implements BillingResultListener {
    @Override
    public void onResult(BillingStatus result) {
        throw null;
    }
}
