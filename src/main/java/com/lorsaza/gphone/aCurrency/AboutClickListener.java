/*
 * Opens the about window over the host's activity when this preference is tapped, and returns true
 * so the click counts as handled.
 */
package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

public class AboutClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PrefProxy host;

    public AboutClickListener(PrefActivity.PrefProxy p) {
        host = p;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AboutWnd.show(host.getActivity(), 0, -1);
        return true;
    }
}
