package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lorsaza.gphone.base.util.blBaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import com.lorsaza.gphone.playbilling.PlayBillingHelper;

import unnamed.AnalyticsHelper;
import unnamed.AnalyticsTracker;
import unnamed.BaseApplication;
import unnamed.BaseApplication2;
import unnamed.CrashLogger;
import unnamed.CrashReportingHandler;
import unnamed.CurrencyPrefs;
import unnamed.DebugLog;
import unnamed.DefaultHandlerHolder;
import unnamed.ExpressionEvaluator;
import unnamed.HistoryCache;
import unnamed.Log2;
import unnamed.LocalePreferenceStore;
import unnamed.ProcessUtils;
import unnamed.RateSet;
import unnamed.SharedPrefsCompat;
import unnamed.StartupGuard;

public abstract class CurrencyApplication extends BaseApplication2 {
	public final HistoryCache bus = new HistoryCache();
	public String displayName;
	public boolean initialized2;
	public LocalePreferenceStore resourceHelper;
	public CurrencyPrefs currencyConfig = null;
	public long startTime;
	public RateSet sessionState = null;
	public ExpressionEvaluator numberParser;
	public String baseName;
	public UpdateTaskBase preferencesHolder;
	public String freePackageName;
	public String proPackageName;
	public Class<?> serviceClass;
	public Class<?> mainClass;
	public Class<?> targetClass;
	public String appName;
	public String versionName;
	public int versionCode;
	public boolean proEnabled;
	public int syncState;

	static {
		final DebugLog.Listener listener = new DebugLog.Listener();
		synchronized (Log2.class) {
			Log2.setListener(listener, null);
		}
		final PlayBillingHelper provider = new PlayBillingHelper();
		if (PlayBillingHelper.instance == null) {
			PlayBillingHelper.instance = provider;
		}
	}

	public static void showConfirmDialog(Activity activity, final ConfirmCallback callback) {
	}

	public static CurrencyApplication getInstance2() {
		return (CurrencyApplication) BaseApplication.getInstance();
	}

	@Override
	public void recordException2(Throwable throwable) {
		if (CrashLogger.logEnabled == '\u0001') {
			try {
				FirebaseCrashlytics.getInstance().recordException(throwable);
			} catch (Throwable ignored) {
			}
		}
	}

	@Override
	public boolean isAnalyticsEnabled() {
		return true;
	}

	public abstract void setUpApp();

	@Override
	public void attachBaseContext(Context context) {
		if (context.getResources() != null)
			resourceHelper = new LocalePreferenceStore(context);
		super.attachBaseContext(context);
	}

	public String getAppName(final boolean pro) {
		if (pro)
			return appName + " (PRO)";
		return appName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ProcessUtils.isMainProcess(this)) {
			return;
		}
		if (!StartupGuard.check(this)) {
			return;
		}
		preferencesHolder = null;
		freePackageName = "com.lorsaza.gphone.aCurrency";
		proPackageName = "com.lorsaza.gphone.aCurrencyPro";
		PlayBillingHelper.InitWhenAppCreated(this);
		setUpApp();
		// Crash breadcrumbs and exceptions go to the crash service as far as analytics is allowed.
		CrashLogger.logEnabled = isAnalyticsEnabled() ? '\u0001' : '\u0000';
		addListener(new CrashReportingHandler());
		DefaultHandlerHolder.install();
	}

	public boolean isFreeVersion() {
		return getPackageName().equals(freePackageName);
	}

	/**
	 * Whether the rates need a download: there are none, or (when the age counts) they are an hour
	 * old.
	 */
	public boolean isDatabaseOutdated(boolean checkAge) {
		return !getSessionState().valid || (checkAge && isSessionExpired());
	}

	public final boolean isSessionExpired() {
		RateSet sessionState = getSessionState();
		return System.currentTimeMillis() / 1000 - sessionState.updateTime >= 3600;
	}

	@Override
	public void logMessage(String message) {
		CrashLogger.logMessage(message);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		if (mainProcess) {
			blBaseAnalytics analytics = AnalyticsTracker.getInstance();
			loadSessionStats();
			if (analytics.isAnalyticsEnabled()) {
				AnalyticsHelper.getAnalytics(this);
			}
			if (analytics.isAnalyticsEnabled()) {
				AnalyticsHelper.getAnalytics(this);
			}
		}
	}

	public final RateSet getSessionState() {
		if (sessionState == null) {
			sessionState = new RateSet();
			sessionState.attach(this);
		}
		return sessionState;
	}

	public String getDefaultAppName() {
		return getAppName(false);
	}

	public final CurrencyPrefs getCurrencyConfig() {
		final String legacyCurrencyListPath;
		final File legacyFile;
		final Uri source;
		final Uri target;
		boolean copiedLegacyFile;
		final ParcelFileDescriptor parcelFileDescriptor1;
		final ParcelFileDescriptor parcelFileDescriptor2;
		final FileReader reader;
		final FileWriter writer;
		final char[] buffer;
		int bytesRead;
		final SharedPreferences.Editor editor;
		final SharedPreferences prefs;
		final int trackedCount;
		final int maxTrackedCount;
		String toCurrencyCode;

		if (currencyConfig == null) {
			CurrencyPrefs config = new CurrencyPrefs();
			currencyConfig = config;
			legacyCurrencyListPath = CurrencyPrefs.getPrefsPath(this);
			legacyFile = new File(legacyCurrencyListPath);
			copiedLegacyFile = false;
			if (!legacyFile.exists()) {
				// copy the currency list over from the free edition's content provider
				source = new Uri.Builder()
						.scheme("content")
						.authority(getInstance2().freePackageName)
						.path("getCurcList")
						.build();
				target = new Uri.Builder()
						.scheme("content")
						.authority(getPackageName())
						.path("putCurcList")
						.build();
				try {
					parcelFileDescriptor1 = getContentResolver().openFileDescriptor(source, "r");
					parcelFileDescriptor2 = getContentResolver().openFileDescriptor(target, "w");
					if ((parcelFileDescriptor1 != null) && (parcelFileDescriptor2 != null)) {
						reader = new FileReader(parcelFileDescriptor1.getFileDescriptor());
						writer = new FileWriter(parcelFileDescriptor2.getFileDescriptor());
						buffer = new char[1024];
						while ((bytesRead = reader.read(buffer)) >= 0) {
							writer.write(buffer, 0, bytesRead);
						}
						writer.close();
						reader.close();
						copiedLegacyFile = true;
					} else {
						if (parcelFileDescriptor1 != null) {
							parcelFileDescriptor1.close();
						}
						if (parcelFileDescriptor2 != null) {
							parcelFileDescriptor2.close();
						}
						copiedLegacyFile = false;
					}
				} catch (Exception ignored) {
					copiedLegacyFile = false;
				}
			}
			if (copiedLegacyFile) {
				editor = getSharedPreferences("pref3", MODE_PRIVATE).edit();
				editor.putInt("lsci", 0);
				SharedPrefsCompat.applyOrCommit(editor);
			}
			prefs = getSharedPreferences("pref3", MODE_PRIVATE);
			config.rate = prefs.getFloat("fv", (float) config.rate);
			config.currencyCode = prefs.getString("fc", config.currencyCode);
			trackedCount = prefs.getInt("ttc", 0);
			if (trackedCount > 0) {
				maxTrackedCount = Math.min(trackedCount, 200);
				for (int index = 0; index < maxTrackedCount; ++index) {
					toCurrencyCode = prefs.getString("tc" + index, "");
					if (toCurrencyCode.length() <= 0)
						continue;
					config.currencyCodes.add(toCurrencyCode);
				}
			}
			if (config.currencyCodes.size() <= 0) {
				config.currencyCodes.add("EUR");
				config.currencyCodes.add("CAD");
				config.currencyCodes.add("GBP");
				config.currencyCodes.add("JPY");
			}
			config.autoRefresh = prefs.getBoolean("im", config.autoRefresh);
			config.lastSelectedIndex = prefs.getInt("lsci", config.lastSelectedIndex);
			CurrencyPrefs.broadcastListChange(-1);
		}
		return currencyConfig;
	}

	public interface ConfirmCallback {
		void onConfirmed();
	}

}
