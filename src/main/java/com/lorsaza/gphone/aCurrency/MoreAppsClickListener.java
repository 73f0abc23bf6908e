/*
 * Preference click handler that passes the host's context to PrefActivity.handleItemClick and
 * returns true to mark the click as handled.
 */
package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

public class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
		public final PrefActivity.PrefProxy host;
		
		public MoreAppsClickListener(PrefActivity.PrefProxy host) {
			this.host = host;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			PrefActivity.handleItemClick(host.getContext());
			return true;
		}
	}
