/*
 * Keeps a single analytics tracker tied to the application and logs page events through the
 * inherited logEvent, always with category "page" and no value; start takes the page name from the
 * caller, stop uses the window's class name.
 */
package unnamed;

import android.app.Activity;

import com.lorsaza.gphone.base.util.blBaseAnalytics;

/** The app's analytics: one instance, created with the application. */
public final class AnalyticsTracker extends blBaseAnalytics {
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
        super(BaseApplication.getInstance());
    }

    /**
     * Synchronized so that two threads making the first call at once cannot each build a tracker;
     * the constructor hands BaseApplication.getInstance() to the base class.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void onActivityStart(Activity activity, String page) {
        logEvent(activity, "page", "start", page, null);
    }

    public void onActivityStop(Activity activity) {
        logEvent(activity, "page", "stop", activity.getClass().getSimpleName(), null);
    }

    public void trackPageView(String page) {
        logEvent(BaseApplication.getInstance(), "page", "view", page, null);
    }
}
