package unnamed;

import com.lorsaza.gphone.base.util.blBaseAnalytics;

/** Hands the analytics' collection switch on to the analytics service once it is up. */
public class AnalyticsInitTask extends TaskRunner2.IgnoreErrorCallback {
    public final blBaseAnalytics analytics;

    public AnalyticsInitTask(blBaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void execute() {
        analytics.setCollectionEnabled(BaseApplication.getInstance(), analytics.isAnalyticsEnabled());
    }
}
