/*
 * Preference click handler that opens the privacy policy page through BrowserLauncher, using the
 * host's context and zero for the four remaining arguments, then returns true to mark the click as
 * handled.
 */
package com.lorsaza.gphone.aCurrency;

import android.net.Uri;
import android.preference.Preference;

import unnamed.BrowserLauncher;

public class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
		public final PrefActivity.PrefProxy host;
		
		public PrivacyPolicyClickListener(PrefActivity.PrefProxy host) {
			this.host = host;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			BrowserLauncher.openUrl(host.getContext() ,
					Uri.parse("http://android.vendor.example/privacy_policy.htm"), 0, 0, 0, 0);				
			return true;
		}
	}
