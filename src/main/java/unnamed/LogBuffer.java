package unnamed;

import android.content.Context;

public final class LogBuffer {
    /**
     * The lines of the writer in use, or "" before Log2 is ready.
     */
    public static synchronized String readMainLog(Context context) {
        if (!Log2.isReady()) {
            return "";
        }
        CrashReporter writer = Log2.isPrimaryBroken() ? Log2.fallback : Log2.primary;
        return writer.reporter.getLogText(context);
    }
}
