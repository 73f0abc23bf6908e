package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** Lets the app set itself up only while its package is installed and known to the system. */
public final class StartupGuard {
    public static boolean check(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
