package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.lorsaza.gphone.aCurrency.PrefActivity;

/** Shows the maker's other apps, as the settings window's MoreAppsClickListener does. */
public class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public MoreAppsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PrefActivity.handleItemClick(activity);
        return true;
    }
}
