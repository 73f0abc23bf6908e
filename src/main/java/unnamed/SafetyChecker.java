package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/** Stops the setup of an install whose split APKs are missing. */
public final class SafetyChecker {
    public static boolean check(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info.splitSourceDirs != null) {
            for (String path : info.splitSourceDirs) {
                if (path == null || !new File(path).exists()) {
                    return false;
                }
            }
        }
        return true;
    }
}
