/*
 * ActivityRunnable that passes its activity to the superclass and does nothing when runOnActivity
 * is invoked.
 */
package unnamed;

import android.app.Activity;

public class EmptyActivityCallback extends ActivityRunnable {
    @Override
    public void runOnActivity(Activity activity) {
    }

    public EmptyActivityCallback(Activity activity) {
        super(activity);
    }
}
