package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

public class PrefChangeListener implements Preference.OnPreferenceChangeListener {
		public final PrefActivity.PreferenceHost host;
		
		public PrefChangeListener(PrefActivity.PreferenceHost host) {
			this.host = host;
		}
	
		/**
		 * Always accepts the new value by returning true; the getInstance() result is not used.
		 */
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			CurrencyApplication.getInstance();			
			return true;
		}
	}
