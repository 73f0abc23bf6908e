/*
 * Subclass of blBaseGgDlgFrg whose onCreate only passes the bundle and AppTheme to initDialog,
 * without calling the superclass onCreate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.lorsaza.gphone.base.gab.frg.blBaseGgDlgFrg;

public abstract class BaseThemedActivity extends blBaseGgDlgFrg {
	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle bundle) {
		this.initDialog(bundle, R.style.AppTheme);
	}
}
