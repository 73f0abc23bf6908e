/*
 * Preference click handler that launches the activity class held in the CurrencyApplication
 * instance's mainClass field, with the stored activity as the starting context.
 */
package unnamed;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/** Opens the app's main window. */
public class InvokeAppClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public InvokeAppClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, CurrencyApplication.getInstance2().mainClass));
        // Returning true tells the preference framework the click is consumed.
        return true;
    }
}
