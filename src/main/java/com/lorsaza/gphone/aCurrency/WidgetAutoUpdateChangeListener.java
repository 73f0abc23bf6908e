/*
 * Preference change handler that accepts every new value by returning true, so the preference
 * system stores it. It also calls CurrencyApplication.getInstance2.
 */
package com.lorsaza.gphone.aCurrency;

import android.preference.Preference;

public class WidgetAutoUpdateChangeListener implements Preference.OnPreferenceChangeListener {
		public final PrefActivity.PrefProxy host;
		
		public WidgetAutoUpdateChangeListener(PrefActivity.PrefProxy host) {
			this.host = host;
		}
	
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			CurrencyApplication.getInstance2();			
			return true;
		}
	}
