/*
 * Preference click handler that opens AboutWnd with the host's context and the arguments 3 and -1,
 * then returns true so the click counts as handled.
 */
package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

public class OpenSourceLicensesClickListener implements Preference.OnPreferenceClickListener {
		public final PrefActivity.PrefProxy activity;
		
		public OpenSourceLicensesClickListener(PrefActivity.PrefProxy activity) {
			this.activity = activity;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			AboutWnd.show(activity.getContext(), 3, -1);
			return true;
		}				
	}
