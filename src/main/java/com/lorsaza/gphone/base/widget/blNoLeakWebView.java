/*
 * A WebView that sends web, mail and market links to outside apps and keeps its Activity only
 * through a weak reference. The constructor installs WeakActivityWebViewClient, which reports each
 * page start and finish first to the Activity, if it implements PageLoadListener, and then to
 * every entry in pageListeners. Helpers register in pageListeners, and detaching the view from its
 * window empties it.
 */
package com.lorsaza.gphone.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.DisplayUtils;

public class blNoLeakWebView extends android.webkit.WebView {
	public interface PageLoadListener {
		void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon);
		void onPageFinished(android.webkit.WebView view, String url);
	}
	/**
	 * Holds the Activity weakly, so this client does not keep the Activity alive. Once the
	 * Activity is collected, get() returns null and any step that needs it is skipped.
	 */
	public static final class WeakActivityWebViewClient extends WebViewClient {
		public final WeakReference<Activity> activityRef;

		public WeakActivityWebViewClient(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		/**
		 * The prefix test is case-sensitive, so "HTTP:" does not match and loads inside the view.
		 * If startActivity throws, for example when no app handles the intent, the exception is
		 * swallowed and control reaches loadUrl, so that link opens in the view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (url.startsWith("http:") || url.startsWith("mailto:")
						|| url.startsWith("https:") || url.startsWith("market:")) {
					Activity activity = this.activityRef.get();
					if (activity != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
					// Returns true even when the Activity is gone, so an external link is then
					// dropped rather than shown in the view.
					return true;
				}
			} catch (Exception e) {
				// Ignore.
			}
			// Any other scheme, such as a file: URL, is loaded in this view itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			Activity activity = this.activityRef.get();
			if (activity instanceof PageLoadListener)
				((PageLoadListener) activity).onPageStarted(view, url, favicon);

			// The cast assumes this client is only ever set on a blNoLeakWebView; any other
			// WebView throws ClassCastException here.
			for (PageLoadListener item : ((blNoLeakWebView) view).pageListeners)
				item.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);

			Activity activity = this.activityRef.get();
			if (activity instanceof PageLoadListener)
				((PageLoadListener) activity).onPageFinished(view, url);

			for (PageLoadListener item : ((blNoLeakWebView) view).pageListeners)
				item.onPageFinished(view, url);
		}
	}

	/**
	 * Plain list with no locking; callbacks walk it in the order entries were added.
	 */
	public final ArrayList<PageLoadListener> pageListeners = new ArrayList<PageLoadListener>();

	public blNoLeakWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) {
			DisplayUtils.init(context);
		} else {
			// Outside layout preview the context must be an Activity; any other context, such as a
			// wrapper, throws ClassCastException.
			setWebViewClient(new WeakActivityWebViewClient((Activity) context));
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Emptied before super, so registered helpers get no more callbacks after detach. Any
		// Throwable from super is swallowed.
		this.pageListeners.clear();
		try {
			super.onDetachedFromWindow();
		} catch (Throwable e) {
			// Ignore.
		}
	}
}
