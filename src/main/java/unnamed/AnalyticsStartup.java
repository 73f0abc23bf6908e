/*
 * Runs on the splash activity during startup: on a fresh launch with auc level 0 and analytics
 * enabled it sends the analytics events, and in every case it then posts the splash handler's
 * current step message so startup can go on.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.base.util.blBaseAnalytics;

public class AnalyticsStartup extends ActivityRunnable {
    public AnalyticsStartup(Activity activity) {
        super(activity);
    }

    @Override
    public void runOnActivity(Activity activity) {
        SplashActivity splashAct = (SplashActivity) activity;
        // A recreated splash activity skips analytics, so events go out only on its first
        // creation.
        if (!splashAct.IsReCreated()) {
            {
                int aucLvl = PrefActivity.getAucLevel(splashAct);
                if (aucLvl == 0) {
                    blBaseAnalytics analytics = AnalyticsTracker.getInstance();
                    if (analytics.isAnalyticsEnabled()) {
                        TextUtils.isEmpty(PackageManagerHolder.getPackageManager(splashAct).getInstallerPackageName(splashAct.getPackageName()));
                        if (analytics.isAnalyticsEnabled()) {
                            AnalyticsEvents.send(splashAct);
                        }
                    }
                }
            }
        }
        Handler handler = splashAct.m_handler;
        if (handler != null) {
            handler.sendEmptyMessage(splashAct.m_mStep);
        }
    }
}
