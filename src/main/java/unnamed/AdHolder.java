/*
 * Holds an ad configuration and its container view, with empty pause, resume and destroy hooks for
 * subclasses to override.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class AdHolder {
    public HeapIndex adConfig = null;

    /** ad container view */
    public ViewGroup adContainer = null;

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

}
