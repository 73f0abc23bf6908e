/*
 * Settings preference listener that opens the app's market page from the owning proxy's activity
 * and reports the click as handled.
 */
package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

import unnamed.SplashActivity;

public class ViewOnMarketClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PrefProxy owner;

    public ViewOnMarketClickListener(PrefActivity.PrefProxy owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SplashActivity.openMarketPage(owner.getActivity());
        return true;
    }
}
