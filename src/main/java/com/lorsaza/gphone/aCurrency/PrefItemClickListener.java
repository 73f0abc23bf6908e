package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

public class PrefItemClickListener implements Preference.OnPreferenceClickListener {
		public final PrefActivity.PreferenceHost host;
		
		public PrefItemClickListener(PrefActivity.PreferenceHost host) {
			this.host = host;
		}

		/**
		 * Delegates to PrefActivity.handleItemClick with the host's context; returning true
		 * consumes the click.
		 */
		@Override
		public boolean onPreferenceClick(Preference preference) {
			PrefActivity.handleItemClick(host.getContext());
			return true;
		}
	}
