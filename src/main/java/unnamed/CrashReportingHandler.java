package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReportingHandler extends BaseApplication.LifecycleListener {
    @Override
    public final void onCrash(Thread thread, Throwable th) {
        CrashLogger.logUncaughtException(thread, th);
    }

    @Override
    public final void onUncaught(Thread thread, Throwable th) {
        CrashLogger.logUncaughtException(thread, th);
        if (CrashLogger.logEnabled == '\u0001') {
            try {
                FirebaseCrashlytics.getInstance().recordException(th);
            } catch (Throwable unused) {
            }
        }
    }
}
