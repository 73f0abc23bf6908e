package unnamed;

import android.app.Activity;
import android.preference.Preference;

/**
 * The settings entry that shows the ad consent form again, so that the user can change the choice.
 */
public class AdConsentClickListener implements Preference.OnPreferenceClickListener {
    public final ConsentFormHelper consent;

    public AdConsentClickListener(ConsentFormHelper consent) {
        this.consent = consent;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = (Activity) preference.getContext();
        return consent.show(activity, new ConsentFormHelper.Callback(activity) {
        });
    }
}
