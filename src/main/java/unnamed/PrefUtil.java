package unnamed;

import android.preference.PreferenceActivity;

/**
 * Common set-up of a preference screen. The SmartWatch settings screen, its one caller, needs
 * nothing beyond what BasePrefActivity already does.
 */
public final class PrefUtil {
    public static void setup(PreferenceActivity activity) {
    }
}
