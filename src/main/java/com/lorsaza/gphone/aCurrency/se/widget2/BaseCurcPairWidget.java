/*
 * Base for the widgets shown by the host app: it sizes cells from dimension resources for
 * subclasses to multiply by their spans. It keeps one repeating refresh scheduled under the shared
 * widget key, at the interval read from preferences. It answers any touch by asking the host app
 * to start this package.
 */
package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.se.SmartExtSrvc;
import com.lorsaza.gphone.aCurrency.R;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import unnamed.DebugLog;

abstract class BaseCurcPairWidget extends BaseWidget {

	public BaseCurcPairWidget(WidgetBundle info) {
		super(info);
	}
	
	static protected int getCellWidth(Context ctx) {
		return ctx.getResources().getDimensionPixelSize(
				R.dimen.smart_watch_2_widget_cell_width);
	}

	static protected int getCellHeight(Context ctx) {
		return ctx.getResources().getDimensionPixelSize(
				R.dimen.smart_watch_2_widget_cell_height);
	}

	@Override
	public void onStartRefresh() {
		// Cancelling first means a restart replaces the schedule instead of adding a second one.
		cancelScheduledRefresh(SmartExtSrvc.getWidgetKey());
		final long interval = PrefActivity.getAutoRefreshHours(mContext);
		// Zero or less turns auto refresh off; 3 hours gives a period of 10,800,000 ms, with the
		// first run due now.
		if (interval > 0) {
			DebugLog.log(mContext, "sm2 wdgt auto refresh: start on every " + interval + "h");
			// interval is in hours
			scheduleRepeatingRefresh(System.currentTimeMillis(), interval * 3600000,
					SmartExtSrvc.getWidgetKey());
		}
	}

	@Override
	public void onTouch(int gesture, int xPos, int yPos) {
		Intent notifyIntent = new Intent(
				"com.sonyericsson.extras.aef.control.START_REQUEST");
		notifyIntent.putExtra("aea_package_name", mContext.getPackageName());
		sendToHostApp(notifyIntent);
	}

	@Override
	public void onStopRefresh() {
		DebugLog.log(mContext, "sm2 wdgt auto refresh: cancelled");
		cancelScheduledRefresh(SmartExtSrvc.getWidgetKey());
	}

	@Override
	public void onScheduledRefresh() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onCreate() {
	}
}
