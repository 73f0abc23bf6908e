/*
 * Renders one currency pair on the widget. The base currency and the first target come from the
 * app's configuration, and the direction can be flipped by the stored flag and by the USD-majors
 * preference. The converted amount and the pair's rate are then formatted and pushed as four text
 * bundles into the layout the subclass names. A scheduled refresh queues a database download when
 * the data is outdated and redraws otherwise. One receiver listens for currency-list changes and
 * finished downloads from onCreate until onDestroy.
 */
package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorsaza.gphone.aCurrency.AppWidget.DownloadJobService;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import unnamed.CurrencyPrefs;
import unnamed.CurcPairRefreshReceiver;
import unnamed.DebugLog;
import unnamed.RateSet;

public abstract class BaseOneCurcPairWidget extends BaseCurcPairWidget {
	private CurrencyPrefs rateData;
	private RateSet rateFmt;
	private BroadcastReceiver refreshReceiver;

	public BaseOneCurcPairWidget(WidgetBundle info) {
		super(info);
		rateData = CurrencyApplication
				.getInstance2().getCurrencyConfig();
		rateFmt = CurrencyApplication.getInstance2().getSessionState();
	}

	public static void refresh(BaseOneCurcPairWidget inst) {
		inst.refreshRates();
	}

	private void refreshRates() {
		final int decPlace = PrefActivity.getDecimalPlaces(mContext);
		String unCur = rateData.currencyCode;
		// Only the first target code is shown.
		String forCur = (String) rateData.currencyCodes.get(0);
		boolean revertExRate = rateData.reversed;
		// USD against EUR, GBP, AUD or NZD is shown the other way round
		// when the preference is set
		if (PrefActivity.isInvertUsdMajors(mContext) && unCur.equals("USD")
				&& (forCur.equals("EUR") || forCur.equals("GBP")
						|| forCur.equals("AUD") || forCur.equals("NZD"))) {
			// Flipping rather than setting lets the two settings cancel: with reversed true and
			// the preference on, USD against EUR is shown unswapped.
			revertExRate = !revertExRate;
		}
		if (revertExRate) {
			final String tmp = unCur;
			unCur = forCur;
			forCur = tmp;
		}
		// Converts the stored amount from the shown base into the shown target, so after a swap
		// both amount and rate read in the flipped direction.
		final String exRate = RateSet.formatAmount(forCur,
				rateFmt.convert(unCur, forCur, rateData.rate), false, decPlace);
		final String inRate = RateSet
				.formatRate(rateFmt.getRate(unCur, forCur));

		final Bundle fromCur = new Bundle();
		// Each bundle pairs a view id in the layout with its text under the keys the host reads,
		// so every subclass layout needs these four ids.
		fromCur.putInt("layout_reference", R.id.from_cur_id);
		fromCur.putString("text_from extension", unCur);

		final Bundle toCur = new Bundle();
		toCur.putInt("layout_reference", R.id.to_cur_id);
		toCur.putString("text_from extension", forCur);

		final Bundle inRateData = new Bundle();
		inRateData.putInt("layout_reference", R.id.from_rate);
		inRateData.putString("text_from extension", inRate);

		final Bundle outRateData = new Bundle();
		outRateData.putInt("layout_reference",
				R.id.to_rate);
		outRateData.putString("text_from extension", exRate);

		showLayout(getLayoutId(),
				new Bundle[] { fromCur, toCur, inRateData,
						outRateData });
	}

	@Override
	public void onScheduledRefresh() {
		super.onScheduledRefresh();
		if (CurrencyApplication.getInstance2().isDatabaseOutdated(true)) {
			DebugLog.log(mContext, "sm2 wdgt auto refresh: dl db");
			// From the background the download is queued work, not a foreground service.
			DownloadJobService.enqueue(mContext, new Intent(DownloadJobService.ACTION_DB));
		} else {
			DebugLog.log(mContext, "sm2 wdgt auto refresh: refresh");
			refreshRates();
		}
	}

	@Override
	public void onDestroy() {
		// The receiver was registered with both the local manager and the context, so both must
		// drop it; setting it to null makes a second call do nothing.
		if (refreshReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					refreshReceiver);
			mContext.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		refreshReceiver = new CurcPairRefreshReceiver(this);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				refreshReceiver,
				new IntentFilter(
						"com.lorsaza.gphone.aCurrency.ActionCurListChg"));

		IntentFilter intentFilter = new IntentFilter(
				aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
		// Only this app's own download service sends the action.
		if (Build.VERSION.SDK_INT >= 33)
			mContext.registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			mContext.registerReceiver(refreshReceiver, intentFilter);
	}

	public abstract int getLayoutId();
}
