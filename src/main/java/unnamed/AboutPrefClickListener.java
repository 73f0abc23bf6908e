/*
 * Opens the About window with the fixed arguments 0 and -1 for the activity given at construction.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.lorsaza.gphone.aCurrency.AboutWnd;

/** Opens the About window, as the settings window's AboutClickListener does. */
public class AboutPrefClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public AboutPrefClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AboutWnd.show(activity, 0, -1);
        // The click is always consumed.
        return true;
    }
}
