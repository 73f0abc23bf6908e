package com.lorsaza.gphone.aCurrency;

import unnamed.SplashActivity;

/** The launcher: the start chain, ready once the currency list and the rates are loaded. */
public class MainWnd extends SplashActivity {
	@Override
	public boolean isDataReady() {
		CurrencyApplication app = CurrencyApplication.getInstance2();
		app.getCurrencyConfig();
		app.getSessionState();
		return true;
	}
}
