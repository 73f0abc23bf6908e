/*
 * Base for job-intent services: the constructor creates a NotificationHelper, onCreate sets up
 * display utilities and gives the helper this service's context and NotificationManager, and
 * onStartCommand logs any exception from the superclass and returns START_NOT_STICKY instead of
 * rethrowing.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.SafeJobIntentService;

public abstract class BaseJobService extends SafeJobIntentService {
    
    public NotificationHelper notifications;
    
    public BaseJobService() {
        notifications = new NotificationHelper(0x1);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        DisplayUtils.init(this);
        // The helper's context and manager stay unset until onCreate runs.
        notifications.context = this;
        notifications.manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
            BaseApplication.logException(e, "blBaseJobIntentService err", true);
            return START_NOT_STICKY;
        }
    }
}
