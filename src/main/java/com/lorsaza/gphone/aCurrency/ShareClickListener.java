/*
 * Shares the app: it builds a message with the app name and a Play Store link to this package,
 * sends it through ACTION_SEND as plain text, and shows a small dialog when no app can take it.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

public class ShareClickListener implements Preference.OnPreferenceClickListener {
		public final PrefActivity.PrefProxy host;
		
		public ShareClickListener(PrefActivity.PrefProxy host) {
			this.host = host;
		}

		/**
		 * Shares a Play Store link to this package through ACTION_SEND, with a plain-text subject
		 * and message.
		 */
		@Override
		public boolean onPreferenceClick(Preference preference) {
			Context context = host.getContext();
			// The texts come from the application object, not the host's context.
			String subject = CurrencyApplication.getInstance2().getString(R.string.share_app_subject);
			String message = CurrencyApplication.getInstance2().getString(R.string.share_app_message,
					CurrencyApplication.getInstance2().getDefaultAppName(),
					"https://play.google.com/store/apps/details?id=" + CurrencyApplication.getInstance2().getPackageName()
			);
			
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				shareIntent.setType("text/plain");
				context.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setMessage(R.string.app_name);
				dlg.setPositiveButton(2131820737, null);
				dlg.show();
			}
			// The click counts as handled whether the share opened or the dialog was shown.
			return true;
		}
	}
