package unnamed;

import android.app.Notification;
import android.app.Service;

/**
 * A service that runs in the foreground while it lives. Subclasses set foregroundId and
 * foregroundNotification before calling onCreate.
 */
public abstract class ForegroundService extends Service {
    public int foregroundId;
    public Notification foregroundNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(foregroundId, foregroundNotification);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
