package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** A service's notification id with the context and manager that post it. */
public class NotificationHelper {
    public final int id;
    public Context context;
    public NotificationManager manager;

    public NotificationHelper(int id) {
        this.id = id;
    }
}
