package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

import unnamed.SplashActivity;

public class PrefHostClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PreferenceHost owner;

    public PrefHostClickListener(PrefActivity.PreferenceHost owner) {
        this.owner = owner;
    }

    /**
     * Opens the app's market listing; returning true marks the click handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        SplashActivity.openMarketListing(owner.getActivity());
        return true;
    }
}
