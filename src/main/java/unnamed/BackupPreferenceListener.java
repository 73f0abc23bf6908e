/*
 * Handles a preference click by showing a long toast and asking ConsentHelper for a consent
 * update. When a status arrives, it cancels the toast and starts the restorer, disabling the
 * preference if restore returns false. An error only cancels the toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Runs the restorer once the consent status is known; disables the preference when it cannot start.
 */
public class BackupPreferenceListener implements Preference.OnPreferenceClickListener {
    public final Restorer restorer;
    
    public BackupPreferenceListener(Restorer restorer) {
        this.restorer = restorer;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = preference.getContext();
        // The click is left unhandled (false) when the preference's context is not an Activity,
        // because both the toast and the consent request need one.
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        Toast toast = CoroutineUtils.showToast(activity, 2131820724, Toast.LENGTH_LONG);
        ConsentHelper.requestConsentUpdate(activity, true, new ConsentHelper.ConsentCallback() {
            @Override
            public void onStatus(int status) {
                // The toast is null-checked before cancelling in both callbacks.
                if (toast != null) {
                    toast.cancel();
                }
                if (!restorer.restore(activity, new Restorer.ActivityCallback((Activity) context) {})) {
                    preference.setEnabled(false);
                }
            }
            
            @Override
            public void onError(String message) {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
        return true;
    }
}
