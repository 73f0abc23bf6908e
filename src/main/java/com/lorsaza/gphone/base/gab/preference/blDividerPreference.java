/*
 * Non-interactive preference row that inflates one fixed layout and binds nothing into it. Every
 * constructor calls disableAll. The overridden setters can only turn enabled, selectable and
 * persistent off, never on, so the row stays inert and stores no value.
 */
package com.lorsaza.gphone.base.gab.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class blDividerPreference extends Preference {
	public blDividerPreference(Context context) {
		super(context);
		disableAll();
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public View onCreateView(ViewGroup parent) {
		// Passes the parent only for layout parameters and does not attach, because the preference
		// list adds the returned view itself.
		return LayoutInflater.from(getContext()).inflate(2131492958, parent,
			false);
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onBindView(View view) {
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The argument is ignored: an enabled row becomes disabled, and otherwise nothing happens,
		// so setEnabled(true) has no effect.
		if (isEnabled()) {
			super.setEnabled(false);
		}
	}

	@Override
	public void setPersistent(boolean persistent) {
		// Same rule as setEnabled: persistence can only be switched off.
		if (isPersistent()) {
			super.setPersistent(false);
		}
	}

	@Override
	public void setSelectable(boolean selectable) {
		if (isSelectable()) {
			super.setSelectable(false);
		}
	}

	/**
	 * Each call goes through the overriding setter, which clears its flag when it is set.
	 */
	public final void disableAll() {
		setEnabled(false);
		setSelectable(false);
		setPersistent(false);
	}

	public blDividerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableAll();
	}

	public blDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		disableAll();
	}

	public blDividerPreference(Context context, AttributeSet attrs, int defStyleAttr,
		int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		disableAll();
	}
}
