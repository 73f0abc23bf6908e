package unnamed;

import android.content.ComponentName;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashLogger {
    public static char logEnabled;

    public static void logMessage(final String s) {
        if (CrashLogger.logEnabled == '\u0001') {
            try {
                FirebaseCrashlytics.getInstance().log(s);
            }
            catch (Throwable ignored) {}
        }
    }

    public static void logUncaughtException(final Thread thread, final Throwable t) {
        if (CrashLogger.logEnabled == '\u0001') {
            String text;
            if (thread == null) {
                text = "null";
            }
            else {
                text = thread.getName();
            }
            if (text == null) {
                text = "none";
            }
            logMessage("thread=" + text + ", ex=" + t.toString());
            final BaseApplication instance = BaseApplication.getInstance();
            if (instance != null) {
                try {
                    final ComponentName topActivity = DeviceUtils.getTopActivity(instance);
                    final String string = "top activity=";
                    String s;
                    if (topActivity != null) {
                        s = topActivity.toShortString();
                    }
                    else {
                        s = "null";
                    }
                    logMessage(string + s);
                }
                catch (Throwable ignored) {}
            }
        }
    }
}
