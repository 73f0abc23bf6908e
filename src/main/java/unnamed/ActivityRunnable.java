/*
 * Defers work to an activity held only by a weak reference; run calls runOnActivity only while the
 * activity is still reachable, BaseActivity2.IsWndInvalid accepts its window and an application
 * instance exists.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class ActivityRunnable implements Runnable {
    public final WeakReference<Activity> activityRef;

    public ActivityRunnable(Activity activity) {
        // Other activities get an empty reference, so run never reaches runOnActivity for them.
        if (!(activity instanceof EnterAnimationListener)) {
            activityRef = new WeakReference<Activity>(null);
        } else {
            activityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public final void run() {
        Activity activity = getActivity();
        if (activity == null ||
                BaseActivity2.IsWndInvalid(activity) || BaseApplication.getInstance() == null) {
            return;
        }
        runOnActivity(activity);
    }

    public final Activity getActivity() {
        return this.activityRef.get();
    }

    public abstract void runOnActivity(Activity activity);
}
