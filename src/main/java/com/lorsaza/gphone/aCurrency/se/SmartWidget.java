/*
 * Widget shown on the watch. It draws a bitmap built by SmartWidgetViewBuilder, opens the control
 * when its touch area is pressed, and keeps itself current with a repeating refresh.
 * onStartRefresh schedules that refresh once every auto-refresh period under the key from
 * SmartExtSrvc.getWidgetKey and registers a receiver for finished database downloads, and
 * onStopRefresh, also called from onDestroy, undoes both. The host package name of the first
 * instance is kept in a static field, so refreshWidget can later build a short-lived instance to
 * redraw.
 */
package com.lorsaza.gphone.aCurrency.se;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lorsaza.gphone.aCurrency.AppWidget.DownloadJobService;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import com.sonyericsson.extras.liveware.extension.util.widget.WidgetExtension;

import unnamed.AnalyticsTracker;
import unnamed.DebugLog;
import unnamed.SmartControl;
import unnamed.SmartWidgetRefreshReceiver;
import unnamed.SmartWidgetViewBuilder;
import unnamed.WidgetGeometry;

public class SmartWidget extends WidgetExtension {
	private static String extensionKey;
	private BroadcastReceiver refreshReceiver;

	SmartWidget(final String hostAppPackageName, final Context context) {
		super(context, hostAppPackageName);
		// Only the first instance sets the key, and instances created later leave it unchanged.
		if (extensionKey == null)
			extensionKey = hostAppPackageName;
		AnalyticsTracker.getInstance().trackPageView("/SmartWatch/Widget");
	}
	
	public static void refreshWidget(Context ctx) {
		String key = extensionKey;
		// A fixed default host package is used until some instance has set the key.
		if (key == null)
			key = "com.sonyericsson.extras.smartwatch";
		SmartWidget sw = new SmartWidget(key, ctx);
		sw.updateView();
	}
	
	public static void refreshView(SmartWidget aThis) {
		aThis.updateView();
	}
	
	private void updateView() {
		showBitmap(new SmartWidgetViewBuilder(mContext).build());
	}
	
	@Override
    public final void onScheduledRefresh() {
		final CurrencyApplication ic = CurrencyApplication.getInstance2();
		// An outdated database queues a download instead of redrawing now: from the background
		// a foreground service may not be started. A registered ACTION_DOWNLOAD_DB_FINISHED
		// receiver can redraw once that download finishes.
		if (ic.isDatabaseOutdated(true)) {
			DebugLog.log(mContext, "sm wdgt auto refresh: dl db");
			DownloadJobService.enqueue(mContext, new Intent(DownloadJobService.ACTION_DB));
		} else {
	    	DebugLog.log(mContext, "sm wdgt auto refresh: refresh");
			updateView();
		}
    }

	@Override
    public final void onDestroy() {
		onStopRefresh();
	}

	@Override
    public final void onTouch(final int action, final int x, final int y) {
		// Only action value 0 inside the touch area starts the control, and everything else is
		// ignored.
		if (WidgetGeometry.TOUCH_AREA.contains(x, y) && action == 0) {
			SmartControl.start(mContext, this.mHostAppPackageName);
		}
	}
	
	@Override
	public final void onStartRefresh() {
		final long period = PrefActivity.getAutoRefreshHours(mContext);
		final String key = SmartExtSrvc.getWidgetKey();
		// The earlier schedule and receiver are cleared first, so a repeated call leaves exactly
		// one schedule and one registration, and a period of 0 simply stops refreshing.
		cancelScheduledRefresh(key);
		if (refreshReceiver != null) {
			mContext.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		if (period != 0) {
			refreshReceiver = new SmartWidgetRefreshReceiver(this);
			final IntentFilter filter = new IntentFilter(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
			// Only this app's own download service sends the action.
			if (Build.VERSION.SDK_INT >= 33)
				mContext.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				mContext.registerReceiver(refreshReceiver, filter);
			DebugLog.log(mContext, "sm wdgt auto refresh: start on every " + period + "h");
			// The first refresh is due now and then repeats every period hours; for example 6
			// hours gives 6 × 3600000 = 21600000 ms, and the long constant keeps that product from
			// overflowing an int.
			scheduleRepeatingRefresh(System.currentTimeMillis(), period * 3600000L, key);
		}
		// The view is drawn once here whether or not refreshing is enabled.
		updateView();
	}
	
	@Override
    public final void onStopRefresh() {
		if (refreshReceiver != null) {
			mContext.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		DebugLog.log(mContext, "sm wdgt auto refresh: cancelled");
		cancelScheduledRefresh(SmartExtSrvc.getWidgetKey());
	}
}
