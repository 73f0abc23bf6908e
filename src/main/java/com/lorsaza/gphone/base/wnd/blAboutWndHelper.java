/*
 * Captures the HTML of the page shown in a blNoLeakWebView through a JavaScript bridge, then
 * shares it as plain text or builds a Google Translate URI for it. The constructor registers the
 * bridge as JSblAboutWndCallback, turns on JavaScript and joins the view's pageListeners.
 * onPageStarted clears the captured content, and onPageFinished runs a script that passes the
 * whole html element to GetContent. Until that content arrives, shareContent returns false and
 * buildTranslateUri returns null. Readers and GetContent lock on MyJavaScriptCallback.class.
 */
package com.lorsaza.gphone.base.wnd;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.lorsaza.gphone.base.widget.blNoLeakWebView;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.HtmlSchema;
import unnamed.HtmlTextExtractor;
import unnamed.JsBridgeBase;
import unnamed.LocaleManager;
import unnamed.TagSoupParser;

public class blAboutWndHelper
implements blNoLeakWebView.PageLoadListener {
	public static final class MyJavaScriptCallback extends JsBridgeBase {
		public String content;

		public MyJavaScriptCallback() {
		}

		@JavascriptInterface
		public void GetContent(String content) {
			// JavascriptInterface methods run on a WebView background thread, so the write shares
			// a lock with the readers.
			synchronized (MyJavaScriptCallback.class) {
				this.content = content;
			}
		}
	}
	public final MyJavaScriptCallback jsCallback;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public blAboutWndHelper(blNoLeakWebView webView, String readme) {
		this.jsCallback = new MyJavaScriptCallback();

		webView.addJavascriptInterface(this.jsCallback, "JSblAboutWndCallback");
		try {
			WebSettings webSettings = webView.getSettings();
			if (!webSettings.getJavaScriptEnabled()) {
				webSettings.setJavaScriptEnabled(true);
			}
		} catch (Exception e) {
			// Ignore.
		}

		webView.pageListeners.add(this);
	}

	// Parses the HTML and returns its plain text.
	public static String extractText(String html) {
		// Builds the schema on first use and keeps it in a static field for later calls.
		if (HtmlTextExtractor.schema == null) {
			HtmlTextExtractor.schema = new HtmlSchema();
		}
		StringReader reader = new StringReader(html);
		// Starts with two thirds of the HTML length as capacity, so 3000 characters reserve 2000.
		StringBuilder builder = new StringBuilder(html.length() * 2 / 3);
		HtmlTextExtractor.TextHandler handler = new HtmlTextExtractor.TextHandler(builder, Integer.MAX_VALUE, true);
		TagSoupParser parser = new TagSoupParser();
		try {
			parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", HtmlTextExtractor.schema);
			parser.contentHandler = handler;
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			// Parse errors are swallowed, and the text gathered before the failure is returned.
			parser.parse(new InputSource(reader));
		} catch (SAXException | IOException e) {
			// Ignore.
		}
		reader.close();
		return builder.toString().trim();
	}

	public boolean shareContent(Context aContext) {
		// Checked before taking the lock; content is null from page start until the script reports
		// back.
		if (null == this.jsCallback.content) {
			return false;
		}

		Context activity = aContext;
		synchronized (MyJavaScriptCallback.class) {
			String text = extractText(this.jsCallback.content);
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("text/plain");
				activity.startActivity(Intent.createChooser(intent, activity.getString(2131820665)));
				return true;
			} catch (android.content.ActivityNotFoundException e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(2131820677);
				builder.setPositiveButton(2131820634, null);
				builder.show();
			}
		}

		return false;
	}

	public Uri buildTranslateUri(Context context) {
		if (null == this.jsCallback.content) {
			return null;
		}

		synchronized (MyJavaScriptCallback.class) {
			Locale locale = LocaleManager.getContextLocale(context);
			String lang = locale.getLanguage();
			lang = lang.toLowerCase(Locale.ENGLISH);
			// Chinese gets a region suffix: country CN gives "zh-CN", any other non-empty country
			// such as HK gives "zh-TW", and an empty country leaves "zh". Other languages keep
			// their lowercase code, such as "de".
			if (lang.equals("zh")) {
				String country = locale.getCountry().toUpperCase(Locale.ENGLISH);
				if (!TextUtils.isEmpty(country)) {
					lang += "-" +
						(country.equals("CN") ? country : "TW");
				}
			}
			String str = extractText(this.jsCallback.content);
			try {
				// The text is URL-encoded as UTF-8 after the "#auto/<lang>/" fragment. An encoding
				// failure returns null.
				return Uri.parse("http://translate.google.com/#auto/"
					+ lang
					+ "/" + URLEncoder.encode(str, "UTF-8"));
			} catch (Exception e) {
			}
		}

		return null;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		// Get current html contents.
		if (webView instanceof blNoLeakWebView) {
			WebView view = (blNoLeakWebView) webView;
			try {
				// innerHTML leaves out the html element's own tags, so the script adds them back.
				// If evaluateJavascript throws, the same script runs as a javascript: URL.
				view.evaluateJavascript("javascript:window.JSblAboutWndCallback.GetContent('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');",
						null);
			} catch (Exception e) {
				view.loadUrl("javascript:window.JSblAboutWndCallback.GetContent('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
			}
		}
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// Cleared without the lock, so a share started during a new load sees null and returns
		// early.
		this.jsCallback.content = null;
	}
}
