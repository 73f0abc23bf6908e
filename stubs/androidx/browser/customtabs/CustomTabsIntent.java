/*
 * Stand-in for androidx.browser's CustomTabsIntent (androidx.browser is not served here): only the
 * members BrowserLauncher calls. It builds the same ACTION_VIEW intent with the Custom Tabs
 * extras, which a browser that supports Custom Tabs reads and any other browser ignores.
 */
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

public final class CustomTabsIntent {
	public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
	public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
	public static final String EXTRA_SECONDARY_TOOLBAR_COLOR = "android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR";
	public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
	public static final String EXTRA_ENABLE_URLBAR_HIDING = "android.support.customtabs.extra.ENABLE_URLBAR_HIDING";
	public static final String EXTRA_EXIT_ANIMATION_BUNDLE = "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE";
	public static final int SHOW_PAGE_TITLE = 1;

	public final Intent intent;
	public final Bundle startAnimationBundle;

	CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
		this.intent = intent;
		this.startAnimationBundle = startAnimationBundle;
	}

	public static final class Builder {
		private final Intent intent = new Intent(Intent.ACTION_VIEW);
		private Bundle startAnimationBundle;

		public Builder() {
			// A session extra, even a null one, marks the intent as a Custom Tab.
			Bundle session = new Bundle();
			session.putBinder(EXTRA_SESSION, null);
			intent.putExtras(session);
		}

		public Builder setToolbarColor(int color) {
			intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
			return this;
		}

		public Builder setSecondaryToolbarColor(int color) {
			intent.putExtra(EXTRA_SECONDARY_TOOLBAR_COLOR, color);
			return this;
		}

		public Builder setShowTitle(boolean showTitle) {
			intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? SHOW_PAGE_TITLE : 0);
			return this;
		}

		public Builder setUrlBarHidingEnabled(boolean enabled) {
			intent.putExtra(EXTRA_ENABLE_URLBAR_HIDING, enabled);
			return this;
		}

		public Builder setStartAnimations(Context context, int enterResId, int exitResId) {
			startAnimationBundle = ActivityOptionsCompat.makeCustomAnimation(context, enterResId, exitResId).toBundle();
			return this;
		}

		public Builder setExitAnimations(Context context, int enterResId, int exitResId) {
			intent.putExtra(EXTRA_EXIT_ANIMATION_BUNDLE,
					ActivityOptionsCompat.makeCustomAnimation(context, enterResId, exitResId).toBundle());
			return this;
		}

		public CustomTabsIntent build() {
			return new CustomTabsIntent(intent, startAnimationBundle);
		}
	}
}
