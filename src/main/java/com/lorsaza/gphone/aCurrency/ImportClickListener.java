/*
 * Starts a restore when its preference is tapped. On Android 6.0 and later, unless scoped storage
 * is in use, it first requires the runtime permission check to pass. Otherwise it shows the
 * restore dialog straight away.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.os.Build;
import android.preference.Preference;

public class ImportClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PrefProxy host;

    public ImportClickListener(PrefActivity.PrefProxy p) {
        host = p;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = host.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PrefActivity.usesScopedStorage()) {

            if (!RuntimePermissionsWnd.ensurePermissions(activity, 11)) {
                // When the permission check fails, the click is reported as unhandled and no
                // dialog is shown this time.
                return false;
            }
        }
        // has permissions or no need permissions
        PrefActivity.PrefProxy.showRestoreDialog(host, activity);
        return true;
    }
}
