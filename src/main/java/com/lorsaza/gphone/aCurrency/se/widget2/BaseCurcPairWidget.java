package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.se.SmartExtSrvc;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import unnamed.AppLog;
import unnamed.DimenRes;
import unnamed.WidgetInfo;

/**
 * Shared base for the currency pair widgets. Subclasses size themselves in whole cells from the
 * two dimension lookups below.
 */
abstract class BaseCurcPairWidget extends BaseWidget {

	public BaseCurcPairWidget(WidgetInfo info) {
		super(info);
	}
	
	static protected int getCellWidth(Context ctx) {
		return ctx.getResources().getDimensionPixelSize(
				DimenRes.smart_watch_2_widget_cell_width);
	}

	static protected int getCellHeight(Context ctx) {
		return ctx.getResources().getDimensionPixelSize(
				DimenRes.smart_watch_2_widget_cell_height);
	}

	@Override
	public void a() {
		a(SmartExtSrvc.getWidgetKey());
		final long interval = PrefActivity.getAutoRefreshHours(h);
		// Zero or negative hours skip scheduling. Otherwise 3 hours gives a period of 3 * 3600000
		// = 10,800,000 ms, and since interval is a long the product stays a long.
		if (interval > 0) {
			AppLog.log(h, "sm2 wdgt auto refresh: start on every " + interval + "h");
			// interval is in hours
			a(System.currentTimeMillis(), interval * 3600000,
					SmartExtSrvc.getWidgetKey());
		}
	}

	@Override
	public void a(int gesture, int xPos, int yPos) {
		// Every touch sends the same start request naming this package, wherever it lands. Gesture
		// and position are not read.
		Intent notifyIntent = new Intent(
				"com.sonyericsson.extras.aef.control.START_REQUEST");
		notifyIntent.putExtra("aea_package_name", h.getPackageName());
		a(notifyIntent);
	}

	@Override
	public void b() {
		AppLog.log(h, "sm2 wdgt auto refresh: cancelled");
		a(SmartExtSrvc.getWidgetKey());
	}

	@Override
	public void c() {
	}

	@Override
	public void d() {
	}

	@Override
	public void e() {
	}
}
