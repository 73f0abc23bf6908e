/*
 * Fills in the app's name, version name and version code from its package info, the version fields
 * only when that info is found, and makes MainWnd the main and target class.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.pm.PackageInfo;

import com.lorsaza.gphone.aCurrencyPro.R;

import unnamed.PackageUtils;

/** The application: names itself and its launcher. */
public class CurrencyApp extends CurrencyApplication {
	@Override
	public void setUpApp() {
		appName = getString(R.string.app_name);
		PackageInfo info = PackageUtils.getPackageInfo2(this, getPackageName());
		if (info != null) {
			versionName = info.versionName;
			versionCode = (int) PackageUtils.getVersionCode(info);
		}
		mainClass = MainWnd.class;
		targetClass = MainWnd.class;
	}
}
