package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

/** Makes the process read the new default time zone when the system's changes. */
public class TimeZoneReceiver extends BroadcastReceiver {
    public final BaseApplication app;

    public TimeZoneReceiver(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TimeZone.setDefault(null);
    }
}
