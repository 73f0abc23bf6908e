package com.lorsaza.gphone.aCurrency.se.widget2;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorsaza.gphone.aCurrency.AppWidget.DownloadService;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import unnamed.AppData;
import unnamed.AppLog;
import unnamed.CurcPair;
import unnamed.CurcPairRefreshReceiver;
import unnamed.IdRes;
import unnamed.LocalBroadcasts;
import unnamed.RateCalc;
import unnamed.WidgetInfo;

/**
 * Shows one currency pair: both codes, the converted amount and the unit rate, rebuilt whenever
 * the receiver registered below fires.
 */
public abstract class BaseOneCurcPairWidget extends BaseCurcPairWidget {
	private CurcPair rateData;
	private RateCalc rateFmt;
	private BroadcastReceiver refreshReceiver;

	public BaseOneCurcPairWidget(WidgetInfo info) {
		super(info);
		rateData = AppData
				.getInstance().getCurcPair();
		rateFmt = AppData.getInstance().getRateCalc();
	}

	public static void refresh(BaseOneCurcPairWidget inst) {
		inst.refreshRates();
	}

	private void refreshRates() {
		final int decPlace = PrefActivity.getDecimalPlaces(h);
		String unCur = rateData.fromCurc;
		// Only the first target currency is shown.
		String forCur = (String) rateData.toCurcs.get(0);
		boolean revertExRate = rateData.reversed;
		// USD against EUR, GBP, AUD or NZD is shown the other way round
		// when the preference is set
		if (PrefActivity.isInvertUsdMajors(h) && unCur.equals("USD")
				&& (forCur.equals("EUR") || forCur.equals("GBP")
						|| forCur.equals("AUD") || forCur.equals("NZD"))) {
			// This toggles rather than sets, so a pair that is already reversed goes back to
			// normal order.
			revertExRate = !revertExRate;
		}
		// The swap happens after the toggle so the amount and the rate below both use the final
		// direction.
		if (revertExRate) {
			final String tmp = unCur;
			unCur = forCur;
			forCur = tmp;
		}
		// The stored amount is kept after a swap, so 100 stays 100, now counted in the new source
		// currency.
		final String exRate = RateCalc.formatAmount(forCur,
				rateFmt.convert(unCur, forCur, rateData.amount), false, decPlace);
		final String inRate = RateCalc
				.formatRate(rateFmt.getRate(unCur, forCur));

		// Each bundle pairs a view id in the layout with its text. The key strings must stay
		// exactly as written, space included.
		final Bundle fromCur = new Bundle();
		fromCur.putInt("layout_reference", IdRes.from_cur_id);
		fromCur.putString("text_from extension", unCur);

		final Bundle toCur = new Bundle();
		toCur.putInt("layout_reference", IdRes.to_cur_id);
		toCur.putString("text_from extension", forCur);

		final Bundle inRateData = new Bundle();
		inRateData.putInt("layout_reference", IdRes.from_rate);
		inRateData.putString("text_from extension", inRate);

		final Bundle outRateData = new Bundle();
		outRateData.putInt("layout_reference",
				IdRes.to_rate);
		outRateData.putString("text_from extension", exRate);

		a(getLayoutId(),
				new Bundle[] { fromCur, toCur, inRateData,
						outRateData });
	}

	@Override
	public void c() {
		super.c();
		// When a download is needed, nothing is redrawn here. Only the else branch refreshes the
		// display.
		if (AppData.getInstance().needsDownload(true)) {
			AppLog.log(h, "sm2 wdgt auto refresh: dl db");
			DownloadService.prepare(h);
			Intent intent = new Intent(h, DownloadService.class);
			intent.putExtra("dt", 1);
			h.startService(intent);
		} else {
			AppLog.log(h, "sm2 wdgt auto refresh: refresh");
			refreshRates();
		}
	}

	@Override
	public void d() {
		// The null check makes repeated calls harmless. The receiver was registered twice, so both
		// registrations are removed before it is dropped.
		if (refreshReceiver != null) {
			LocalBroadcasts.getInstance(h).unregisterReceiver(
					refreshReceiver);
			h.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.d();
	}

	@Override
	public void e() {
		super.e();

		// One receiver serves both the local broadcast for currency list changes and the update
		// action registered directly.
		refreshReceiver = new CurcPairRefreshReceiver(this);
		LocalBroadcasts.getInstance(h).registerReceiver(
				refreshReceiver,
				new IntentFilter(
						"com.lorsaza.gphone.aCurrency.ActionCurListChg"));

		IntentFilter intentFilter = new IntentFilter(
				aDLLiteService.ACTION_UPDATED);
		h.registerReceiver(refreshReceiver, intentFilter);
	}

	public abstract int getLayoutId();
}
