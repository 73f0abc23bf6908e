/*
 * Shows a bundled HTML page, either the what's-new page or the about page, in a WebView with a
 * banner ad, and reports the window to analytics while it is visible. Callers open it through show
 * or startWnd, which pass the page choice as the "sp" extra, and onCreate reads that extra to pick
 * the asset URL. The Back key steps back through the WebView's history before it closes the
 * window.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorsaza.gphone.base.widget.blNoLeakWebView;
import com.lorsaza.gphone.base.wnd.blBaseWnd;

import unnamed.AdActivity;
import unnamed.AdProvider;
import unnamed.AnalyticsTracker;
import unnamed.BannerAdProvider;

public class AboutWnd extends AdActivity {
	private WebView webView;
	private int startPage;
	/** Read by the launch chain; no flag is defined yet. */
	public static int sFlags;

	/**
	 * Opens the window at page sp (1 is what's new, any other the about page). With a request
	 * code of 0 or more the activity that opens it gets a result.
	 */
	public static void show(Context ctx, int sp, int requestCode) {
		Intent intent = new Intent(ctx, AboutWnd.class);
		intent.putExtra("sp", sp);
		// A result can only be requested from an Activity, so a plain Context or a negative code
		// falls back to startActivity and no result comes back.
		if (requestCode >= 0 && ctx instanceof Activity) {
			((Activity) ctx).startActivityForResult(intent, requestCode);
		} else {
			ctx.startActivity(intent);
		}
	}

	public static void startWnd(Activity act, int sp, int requestCode) {
		show(act, sp, requestCode);
	}
	
	public static String getDisclaimerUrl() {
		return "file:///android_asset/disclaimer.htm";
	}
	
	@Override
	public final AdProvider createAdProvider() {
		return new BannerAdProvider();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		// Only the key-down half of Back is handled here, and the key-up and every other key go to
		// the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			// Back counts as consumed in both branches, so the default Back handling does not run
			// as well.
			consumed = true;
		} else {
			consumed = super.dispatchKeyEvent(event); 
		}
		return consumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		blBaseWnd.setTitleFromManifest(this);
		
		Bundle extras = getIntent().getExtras();
		webView = (WebView)findViewById(R.id.web_view);
		webView.setWebViewClient(new blNoLeakWebView.WeakActivityWebViewClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// A missing extras bundle or a missing "sp" gives 0, which selects the about page; for
		// example sp 1 loads whats_new.htm, while sp 0 or 2 loads about.htm.
		int sp = extras != null ? extras.getInt("sp", 0) : 0;
		String url = sp == 1 ? "file:///android_asset/whats_new.htm" : "file:///android_asset/about.htm";
		webView.loadUrl(url);
		startPage = sp;
		
		((BannerAdProvider)adProvider).attach(this, "/Ad/About");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start and stop calls in onStart and onStop are paired, and this window is tagged
		// "/About".
		AnalyticsTracker.getInstance().onActivityStart(this, "/About");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().onActivityStop(this);
	}
}
