/*
 * Builds a plain-text share intent when the share preference is tapped and starts it through a
 * chooser from the stored activity. The message resource is formatted with two arguments: the
 * app's display name from the application singleton, and a store link built from the package name.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.R;

/** Shares a store link to this app through ACTION_SEND, with the settings window's texts. */
public class SharePrefClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public SharePrefClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_app_subject));
        // The second format argument is the fixed store details prefix followed directly by this
        // package's name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_message,
                CurrencyApplication.getInstance2().getDefaultAppName(),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
        // Returning true reports the click as handled.
        return true;
    }
}
