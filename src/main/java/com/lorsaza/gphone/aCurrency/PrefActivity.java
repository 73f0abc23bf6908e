package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

/**
 * The settings window. Its statics read and write the default preferences under the keys the
 * other windows, the widgets and the launch chain use.
 */
public class PrefActivity extends FragmentActivity {
	/** Read by the launch chain; no flag is defined yet. */
	public static int sFlags;

	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/** 1 opens the card flow ("main_wnd" false, the default), 0 the currency list. */
	public static int getMainWndType(Context ctx) {
		return prefs(ctx).getBoolean("main_wnd", false) ? 0 : 1;
	}

	public static boolean isDisclaimerAgreed(Context ctx) {
		return prefs(ctx).getBoolean("agree_dcm", false);
	}

	public static void setDisclaimerAgreed(Context ctx, boolean agreed) {
		prefs(ctx).edit().putBoolean("agree_dcm", agreed).apply();
	}

	/** The number of launches ("auc"); 0 before the first one. */
	public static int getUseCount(Context ctx) {
		return prefs(ctx).getInt("auc", 0);
	}

	public static int getAucLevel(Context ctx) {
		return getUseCount(ctx);
	}

	public static int getStartupCount(Context ctx) {
		return getUseCount(ctx);
	}

	public static void increaseStartupCount(Context ctx) {
		prefs(ctx).edit().putInt("auc", getUseCount(ctx) + 1).apply();
	}

	private static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * True once per installed version: the version is recorded ("about_ver") as soon as this
	 * answers true, so the launch chain shows the what's-new page only once.
	 */
	public static boolean shouldShowAbout(Context ctx) {
		int version = getVersionCode(ctx);
		if (prefs(ctx).getInt("about_ver", -1) == version) {
			return false;
		}
		prefs(ctx).edit().putInt("about_ver", version).apply();
		return true;
	}

	public static boolean needShowAbout(Context ctx) {
		return shouldShowAbout(ctx);
	}

	/** True after an update that the user has not opened yet (never on a fresh install). */
	public static boolean isUpgradeNeeded(Context ctx) {
		int shown = prefs(ctx).getInt("about_ver", -1);
		return shown != -1 && shown != getVersionCode(ctx);
	}

	/** Writes the defaults of the settings screen for the keys not set yet. */
	public static void initDefaults(Context ctx) {
		PreferenceManager.setDefaultValues(ctx, 2132017159, false);
	}

	/** From Android 10 the app writes only to folders picked through the document tree. */
	public static boolean usesScopedStorage() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/** The folder pick (OPEN_DOCUMENT_TREE) exists from Android 5. */
	public static boolean isIoPathSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * The picked folder ("io_path", a tree URI or a path); without one, the external storage
	 * root where the app may still write there, else null.
	 */
	public static String getExportPath(Context ctx) {
		String path = prefs(ctx).getString("io_path", null);
		if (path == null && !usesScopedStorage()) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	/** The widget update period in hours ("widget_auto_update", a list value); 0 is off. */
	public static int getWidgetAutoUpdate(Context ctx) {
		return Integer.parseInt(prefs(ctx).getString("widget_auto_update", "6"));
	}

	public static int getInterval(Context ctx) {
		return getWidgetAutoUpdate(ctx);
	}

	public static long getAutoRefreshHours(Context ctx) {
		return getWidgetAutoUpdate(ctx);
	}

	public static boolean isAutoDownloadEnabled(Context ctx) {
		return getWidgetAutoUpdate(ctx) > 0;
	}

	public static boolean isShowCurrencySymbol(Context ctx) {
		return prefs(ctx).getBoolean("show_currency_symbol", true);
	}

	public static boolean isShowPercentageChange(Context ctx) {
		return prefs(ctx).getBoolean("show_percentage_change", true);
	}

	/** "max_fraction_digits", a list value. */
	public static int getMaxFractionDigits(Context ctx) {
		return Integer.parseInt(prefs(ctx).getString("max_fraction_digits", "4"));
	}

	public static int getDecimalPlaces(Context ctx) {
		return getMaxFractionDigits(ctx);
	}

	/** USD against EUR, GBP, AUD and NZD shown the other way round ("show_inverse_rates"). */
	public static boolean isInvertUsdMajors(Context ctx) {
		return prefs(ctx).getBoolean("show_inverse_rates", false);
	}
}
