package unnamed;

import android.app.Activity;

/**
 * Stand-in for the window's banner ad holder: the ad service is not here, so loadAd loads nothing.
 */
public class AdHolderImpl extends AdHolder {
    public void loadAd(Activity activity, String adUnitPath) {
    }
}
