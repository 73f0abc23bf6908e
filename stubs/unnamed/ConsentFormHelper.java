package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the consent form of the ad-consent service, which is not here: there is never a
 * form to show.
 */
public class ConsentFormHelper {
    public abstract static class Callback {
        public final WeakReference<Activity> activityRef;

        public Callback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public boolean canShow(Activity activity) {
        return false;
    }

    public boolean show(Activity activity, Callback callback) {
        return false;
    }
}
