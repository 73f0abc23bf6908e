/*
 * Opens the application log screen when a settings preference is clicked. It uses the activity
 * supplied by the owning preference proxy both to build the intent and to start it.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.lorsaza.gphone.aCurrency.Log.AppLogWnd;

public class AppLogClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PrefProxy owner;

    public AppLogClickListener(PrefActivity.PrefProxy owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = owner.getActivity();
        Intent intent = new Intent(activity, AppLogWnd.class);
        activity.startActivity(intent);
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
