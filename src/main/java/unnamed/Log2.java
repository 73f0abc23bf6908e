package unnamed;

import android.content.Context;

/**
 * The app log. Lines go to the primary writer's store under getDir("log"); when that store can't
 * be opened they go to the fallback's. Each message is also handed to the listener.
 */
public final class Log2 {
    public static final CrashReporter primary = new CrashReporter();
    public static final CrashReporter fallback = new CrashReporter();
    public static CrashReporter customWriter;
    public static CrashReporter defaultWriter = primary;
    public static DebugLog.Listener listener;
    public static boolean opened;

    static {
        fallback.reporter.configure("_run2.log", 200, true);
    }

    public static synchronized void setListener(DebugLog.Listener l, CrashReporter custom) {
        listener = l;
        customWriter = custom;
    }

    /**
     * True once the application exists and has its context. The first such call opens the stores.
     */
    public static synchronized boolean isReady() {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null || app.getBaseContext() == null) {
            return false;
        }
        if (!opened) {
            opened = true;
            if (!((DefaultLogWriter) primary.reporter).open(app)) {
                ((DefaultLogWriter) fallback.reporter).open(app);
                defaultWriter = fallback;
            }
        }
        return true;
    }

    public static boolean isLoggable() {
        return isReady();
    }

    public static boolean isPrimaryBroken() {
        return ((DefaultLogWriter) primary.reporter).storage == null;
    }

    public static boolean isCustomWriterDisabled() {
        return customWriter == null || customWriter.reporter.finished;
    }

    public static boolean log(Context ctx, String msg) {
        return logError(ctx, msg, null, false);
    }

    public static boolean logEvent(Context ctx, String event) {
        return logError(ctx, event, null, false);
    }

    public static boolean error(Context ctx, String msg) {
        return logError(ctx, msg, null, false);
    }

    public static boolean logError(Context ctx, String msg) {
        return logError(ctx, msg, null, false);
    }

    public static boolean w(Context ctx, String msg) {
        return logError(ctx, msg, new LogUtil.WarningException(), false);
    }

    public static boolean e(Context ctx, String msg, Throwable e) {
        return logError(ctx, msg, e, false);
    }

    public static boolean logError(Context ctx, String msg, Throwable e) {
        return logError(ctx, msg, e, false);
    }

    /**
     * With detail, an exception is written with its stack trace.
     */
    public static boolean logError(Context ctx, String msg, Throwable e, boolean detail) {
        if (!isReady()) {
            return false;
        }
        if (listener != null) {
            listener.onLog(msg);
        }
        return defaultWriter.report(ctx, msg, e, detail);
    }

    /**
     * The line ends with time as a second timestamp.
     */
    public static boolean logTimed(Context ctx, String msg, long time) {
        if (!isReady()) {
            return false;
        }
        if (listener != null) {
            listener.onLog(msg);
        }
        return defaultWriter.reporter.writeLog(ctx, msg, time);
    }

    /**
     * Crashes go to the custom writer while it is set and enabled.
     */
    public static boolean writeCrash(Context ctx, String msg, Throwable e, boolean detail) {
        if (isReady() && !isCustomWriterDisabled()) {
            return customWriter.report(ctx, msg, e, detail);
        }
        return logError(ctx, msg, e, detail);
    }
}
