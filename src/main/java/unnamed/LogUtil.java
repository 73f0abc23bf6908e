package unnamed;

import android.content.Context;

public final class LogUtil {
    /**
     * Passed as the throwable of a warning line, which then gets only a " *WARN*" marker.
     */
    public static final class WarningException extends Exception {
    }

    public static void log(Context context, String msg) {
        Log2.log(context, msg);
    }
}
