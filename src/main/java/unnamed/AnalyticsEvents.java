package unnamed;

import android.app.Activity;
import android.text.TextUtils;

/** The event that tells which store installed the app, sent on the first start. */
public final class AnalyticsEvents {
    public static void send(Activity activity) {
        String installer = PackageManagerHolder.getPackageManager(activity).getInstallerPackageName(activity.getPackageName());
        AnalyticsTracker.getInstance().logEvent(activity, "info", "installer", TextUtils.isEmpty(installer) ? "null" : installer, 1L);
    }
}
