package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.os.Build;
import android.preference.Preference;

import unnamed.DeviceUtil;

/**
 * Handles the restore preference; the restore dialog opens only once storage permission is
 * confirmed or not needed.
 */
public class PermissionPreferenceListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PreferenceHost host;

    public PermissionPreferenceListener(PrefActivity.PreferenceHost p) {
        host = p;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = host.getActivity();
        // Runtime permissions exist from API 23, and scoped storage needs no storage permission.
        if (DeviceUtil.getSdkVersion(activity) >= Build.VERSION_CODES.M
                && !PrefActivity.usesScopedStorage()) {

            if (!RuntimePermissionsWnd.ensurePermissions(activity, 11)) {
                // Returning false leaves the click unhandled and skips the restore dialog.
                return false;
            }
        }
        // has permissions or no need permissions
        PrefActivity.PreferenceHost.showRestoreDialog(host, activity);
        return true;
    }
}
