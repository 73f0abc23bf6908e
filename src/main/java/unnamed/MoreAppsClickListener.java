/*
 * Preference click handler that passes its activity to BrowserLauncher.openMoreApps.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

/** Shows the maker's other apps. */
public class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public MoreAppsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BrowserLauncher.openMoreApps(activity, 0, 0, 0, 0);
        // True tells the preference framework the click is consumed.
        return true;
    }
}
