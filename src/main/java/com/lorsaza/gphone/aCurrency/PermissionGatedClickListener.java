package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.preference.Preference;

import unnamed.AndroidVersion;

public class PermissionGatedClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PreferenceHost owner;

    public PermissionGatedClickListener(PrefActivity.PreferenceHost owner) {
        this.owner = owner;
    }

    /**
     * From API 23, without scoped storage, permissions are checked first with request code 10. If
     * ensurePermissions returns false, no backup starts and the click is reported unhandled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = owner.getActivity();
        if (AndroidVersion.getSdkInt(activity) >= 23
                && !PrefActivity.usesScopedStorage()) {
            if (RuntimePermissionsWnd.ensurePermissions(activity, 10)) {
                PrefActivity.PreferenceHost.startBackup(owner, activity);
            } else {
                return false;
            }
        } else {
            PrefActivity.PreferenceHost.startBackup(owner, activity);
        }
        return true;
    }
}
