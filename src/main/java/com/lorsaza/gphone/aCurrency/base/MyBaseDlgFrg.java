/*
 * Base for the app's dialog fragments that applies MyDialogStyle through initDialog when each
 * instance is created.
 */
package com.lorsaza.gphone.aCurrency.base;

import android.os.Bundle;

import com.lorsaza.gphone.aCurrencyPro.R;
import com.lorsaza.gphone.base.gab.frg.blBaseGgDlgFrg;

public abstract class MyBaseDlgFrg extends blBaseGgDlgFrg {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initDialog(savedInstanceState, R.style.MyDialogStyle);
	}
}
