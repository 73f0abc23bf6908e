/*
 * ListPreference that shows an AppCompat single-choice AlertDialog instead of the framework
 * dialog. It keeps the dialog in a field so that getDialog and onActivityDestroy act on it.
 * Choosing an item runs the change listener and saves the value only when the listener accepts it
 * and the preference is persistent.
 */
package com.lorsaza.gphone.base.gab.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Method;

import unnamed.ReflectionSupport;

public class blListPreference extends ListPreference {
	public static final int DEFAULT_FLAG = 0;

	/**
	 * Used to build the dialog instead of the preference manager's context.
	 */
	public Context context;
	public AlertDialog dialog;

	public blListPreference(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Static bridge to the protected callChangeListener, which returns false when a registered
	 * listener rejects the value.
	 */
	public static boolean invokeChangeListener(blListPreference preference, Object newValue) {
		return preference.callChangeListener(newValue);
	}

	@Override
	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		// Dismisses the dialog only while it is showing, so the window does not outlive the
		// destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void showDialog(final Bundle state) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
		if ((entries == null) || (entryValues == null)) {
			throw new IllegalStateException(
				"ListPreference requires an entries array and an entryValues array.");
		}

		// findIndexOfValue returns -1 for a value missing from entryValues, so no row starts
		// checked.
		int whichChecked = findIndexOfValue(getValue());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.鰝.灛 = getDialogTitle();
		builder.鰝.轛 = getDialogIcon();
		DialogInterface.OnClickListener listener = (dialog, which) -> {
			// A non-negative which is the chosen row index; negative values are dialog buttons,
			// which only dismiss.
			if (which >= 0 && getEntryValues() != null) {
				String value = getEntryValues()[which].toString();
				if (invokeChangeListener(blListPreference.this, value)) {
					if (isPersistent()) {
						// When the listener rejects the value or the preference is not persistent,
						// the dialog still closes and the old value stays.
						setValue(value);
					}
				}
			}
			dialog.dismiss();
		};
		// single-choice list of the entries with the current value checked
		AlertController.AlertParams params = builder.鰝;
		params.驩 = entries;
		params.鑀 = listener;
		params.蘬 = whichChecked;
		params.靉 = true;

		PreferenceManager prefMgr = getPreferenceManager();
		try {
			// The registration method is hidden, so it is looked up by reflection. Any failure is
			// swallowed, and onActivityDestroy then is not called for this preference.
			Method m = prefMgr.getClass().
				getDeclaredMethod("registerOnActivityDestroyListener",
					PreferenceManager.OnActivityDestroyListener.class);
			m.setAccessible(true);
			m.invoke(prefMgr, this);
		} catch (Exception ignored) {
		}

		dialog = builder.鰝();
		if (state != null) {
			// Saved dialog state is applied before show so a recreated dialog reopens as it was.
			dialog.onRestoreInstanceState(state);
		}

		if (Build.VERSION.SDK_INT >= 29) {
			dialog.setOnShowListener((DialogInterface dialog) -> {
				// Android 10 release only: drop ListPreference's dismiss callbacks via reflection
				if (Build.VERSION.SDK_INT == 29 && Build.VERSION.PREVIEW_SDK_INT == 0
					&& ReflectionSupport.isAvailable()) {
					try {
						// Any exception from the reflective call is swallowed, so the dialog is
						// shown whether or not it succeeds.
						ReflectionSupport.initialize();
						Method m = ListPreference.class.
							getDeclaredMethod("removeDismissCallbacks");
						m.setAccessible(true);
						m.invoke(this);
					} catch (Exception ignored) {
					}
				}
			});
		}
		// Makes DialogPreference's onDismiss handle this dialog's close as it would its own.
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	public blListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public blListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		// Delegates with defStyleRes 0, so only defStyleAttr supplies default styling.
		this(context, attrs, defStyleAttr, 0);
	}

	public blListPreference(Context context, AttributeSet attrs, int defStyleAttr, int
		defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}
}
