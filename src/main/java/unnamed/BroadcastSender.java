package unnamed;

import android.content.Context;
import android.content.Intent;

public final class BroadcastSender {
    /** A broadcast that cannot be sent is dropped. */
    public static void send(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception ignored) {
        }
    }
}
