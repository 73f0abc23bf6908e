package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/** Starts the ad SDK once the first window is up. */
public class StartupTask extends ActivityRunnable {
    public StartupTask(Activity activity) {
        super(activity);
    }

    @Override
    public void runOnActivity(Activity activity) {
        MobileAds.initialize(activity.getApplicationContext());
    }
}
