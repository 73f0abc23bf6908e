package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad service's banner provider: the ad service is not here, so attach shows no
 * banner.
 */
public class BannerAdProvider extends AdProvider {
    public void attach(Activity activity, String adUnitPath) {
    }
}
