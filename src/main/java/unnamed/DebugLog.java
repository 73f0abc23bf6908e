/*
 * Static logging entry that hands messages to Log2, plus a Listener that forwards them to the
 * application's logMessage.
 */
package unnamed;

import android.content.Context;

public final class DebugLog {
    /**
     * Hands each logged message on to the application's logMessage.
     */
    public static class Listener {
        public void onLog(String msg) {
            BaseApplication app = BaseApplication.getInstance();
            // When there is no application instance, the message is dropped.
            if (app != null) {
                app.logMessage(msg);
            }
        }
    }

    public static void log(Context context, String msg) {
        Log2.log(context, msg);
    }
}
