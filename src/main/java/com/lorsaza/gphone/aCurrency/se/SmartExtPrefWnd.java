/*
 * Settings screen for the watch widget, built from a preference XML resource and shown with a
 * banner ad. The three display preferences share one change listener, and the other entries run
 * the invoke-app, share, more-apps and about actions through their own click listeners. Static
 * helpers store the selected swatch index in the default shared preferences, let helper classes
 * reach this window's Handler, and trigger a widget redraw. In the paid build the about entry also
 * shows when the current licence ends.
 */
package com.lorsaza.gphone.aCurrency.se;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;

import unnamed.AboutPrefClickListener;
import unnamed.AdHolder;
import unnamed.AnalyticsTracker;
import unnamed.BannerAdProvider;
import unnamed.BasePrefActivity;
import unnamed.InvokeAppClickListener;
import unnamed.LicenseActivity;
import unnamed.MoreAppsClickListener;
import unnamed.PrefUtil;
import unnamed.PurchaseInfo;
import unnamed.SharePrefClickListener;
import unnamed.SmartExtPrefChangeListener;
import unnamed.SmartExtPrefHandler;

public class SmartExtPrefWnd extends BasePrefActivity {
	private static final String TAG = PrefActivity.class.getSimpleName();
	private Handler handler;
	
	/**
	 * Returns 0 when no index has been stored, and both swatch helpers use the same key,
	 * "seswacpi".
	 */
	public static int getSwatchIndex(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getInt("seswacpi", 0);
	}
	
	public static void setSwatchIndex(Context ctx, int index) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit(); 
		editor.putInt("seswacpi", index);
		// commit writes before it returns, so a getSwatchIndex call made right afterwards sees the
		// new value.
		editor.commit();
	}
	
	public static void refreshWidget(SmartExtPrefWnd wnd) {
		wnd.getIntent();
		// The redraw goes through SmartWidget.refreshWidget, which builds a new widget instance
		// instead of using one the host created.
		SmartWidget.refreshWidget(wnd);
	}
	
	/**
	 * Returns null until onCreate has assigned the handler.
	 */
	public static Handler getHandler(SmartExtPrefWnd wnd) {
		return wnd.handler;
	}
	
	public static String getTag() {
		return TAG;
	}
	
	@Override
	@SuppressLint("HandlerLeak") 
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_wnd);
        addPreferencesFromResource(R.xml.pref_se_swatch);
        
        handler = new SmartExtPrefHandler(this);
        
        SmartExtPrefChangeListener valChanged = new SmartExtPrefChangeListener(this);
        
        // One listener instance serves all three display settings, so every change to them passes
        // through one place.
        Preference prefs = findPreference("show_currency_symbol");
        prefs.setOnPreferenceChangeListener(valChanged);
        prefs = findPreference("show_percentage_change");
        prefs.setOnPreferenceChangeListener(valChanged);
        prefs = findPreference("max_fraction_digits");
        prefs.setOnPreferenceChangeListener(valChanged);
        
        final Preference invokeApp = findPreference("invoke_app");
        final String[] menus = getResources().getStringArray(R.array.widget_menu_items);
        // The first entry of the widget menu array supplies this entry's title.
        invokeApp.setTitle(menus[0]);
        invokeApp.setOnPreferenceClickListener(new InvokeAppClickListener(this));
        
        Preference pref = findPreference("share");
        pref.setOnPreferenceClickListener(new SharePrefClickListener(this));
        
        pref = findPreference("more_apps");
        pref.setOnPreferenceClickListener(new MoreAppsClickListener(this));
		PrefUtil.setup(this);
		
		final Preference pref_about = findPreference("about");
		pref_about.setOnPreferenceClickListener(new AboutPrefClickListener(this));

		final CurrencyApplication ic = CurrencyApplication.getInstance2();
		if (!ic.isFreeVersion()) {
			final PurchaseInfo purchase = LicenseActivity.findCurrentPurchase();
			// With no current purchase the expiry is 0, and like any expiry that is not positive
			// it leaves the summary unchanged.
			final long expiry = purchase == null ? 0 : LicenseActivity.getExpiryTime(purchase);
			// Long.MAX_VALUE is a licence with no end, which shows no date.
			if (expiry > 0 && expiry != Long.MAX_VALUE) {
				// The summary shows the expiry date, year and time in the device's locale format.
				final String date = DateUtils.formatDateTime(this, expiry, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
				final String title = getString(R.string.mlic_period, date);
				pref_about.setSummary(title);
			}
		}
        
		((BannerAdProvider)presenter).attach(this, "/Ad/WatchSettings");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This screen is tagged "/SmartWatch/Settings", and each start is paired with a stop in
		// onStop.
		AnalyticsTracker.getInstance().onActivityStart(this, "/SmartWatch/Settings");
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().onActivityStop(this);
	}
	
	@Override
	public final AdHolder createPresenter() {
		return new BannerAdProvider();
	}
}
