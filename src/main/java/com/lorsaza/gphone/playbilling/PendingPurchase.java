package com.lorsaza.gphone.playbilling;

import java.util.List;

public class PendingPurchase implements BillingManager.Task2 {
    public final PlayBillingHelper helper;
    public final List skus;
    public final List purchases;
    public final PlayBillingHelper.Listener listener;

    public PendingPurchase(PlayBillingHelper h,
                            List s,
                            List p,
                            PlayBillingHelper.Listener l) {
        helper = h;
        skus = s;
        purchases = p;
        listener = l;
    }
}
