package com.lorsaza.gphone.base.gab.frg;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Base dialog fragment: a themed dialog, and shows that fail softly once the window is gone. */
public abstract class blBaseGgDlgFrg extends DialogFragment {
	/** Creates the fragment with the given dialog theme. */
	public void initDialog(Bundle savedInstanceState, int theme) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, theme);
	}

	public static boolean showFragment(FragmentActivity activity, DialogFragment frg, FragmentManager fm, String tag) {
		return showDialog(activity, frg, fm, tag);
	}

	/** Shows frg under tag; false when the state is already saved and it cannot be shown. */
	public static boolean showDialog(Object host, DialogFragment frg, FragmentManager fm, String tag) {
		if (fm == null || fm.isStateSaved()) {
			return false;
		}
		try {
			frg.show(fm, tag);
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}
}
