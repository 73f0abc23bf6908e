/*
 * Starts a backup export from settings. On API 23 and later without scoped storage, it first
 * checks runtime storage permissions. If permission is not yet granted, no backup starts and the
 * click reports as unhandled.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.os.Build;
import android.preference.Preference;

public class ExportClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PrefProxy owner;

    public ExportClickListener(PrefActivity.PrefProxy owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = owner.getActivity();
        if (Build.VERSION.SDK_INT >= 23
                && !PrefActivity.usesScopedStorage()) {
            if (RuntimePermissionsWnd.ensurePermissions(activity, 10)) {
                PrefActivity.PrefProxy.startBackup(owner, activity);
            } else {
                return false;
            }
        } else {
            PrefActivity.PrefProxy.startBackup(owner, activity);
        }
        return true;
    }
}
