/*
 * Opens a URI, first as a themed Custom Tab when the context is an Activity, then as a plain
 * ACTION_VIEW intent if that fails. When both fail, it shows an error dialog on a FragmentActivity
 * and returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public final class BrowserLauncher {
	public static boolean openMoreApps(Context ctx, int anim1, int anim2, int anim3, int anim4) {
		return openUrl(ctx, Uri.parse("http://apps.example/more_apps.htm"), anim1, anim2, anim3, anim4);
	}

	public static boolean openUrl(Context ctx, Uri uri, int anim1, int anim2, int anim3, int anim4) {
		if (ctx instanceof Activity) try {
			final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			int clr = WindowAttrUtil.getThemeColor(ctx, 2130968852, 0);
			if (0 != clr) {
				// Forces the theme color to full opacity before it is used as the toolbar color.
				builder.setToolbarColor(clr | 0xFF000000);
			}
			clr = WindowAttrUtil.getDefaultColor(ctx, 0);
			if (0 != clr) {
				builder.setSecondaryToolbarColor(clr);
			}
			builder.setShowTitle(true);
			builder.setUrlBarHidingEnabled(true);

			// Each animation pair is applied only when both of its resource ids are nonzero.
			if (anim1 != 0 && anim2 != 0) {
				builder.setStartAnimations(ctx, anim1, anim2);
			}
			if (anim3 != 0 && anim4 != 0) {
				builder.setExitAnimations(ctx, anim3, anim4);
			}

			final CustomTabsIntent customTabsIntent = builder.build();
			final String packageName = CoroutineUtils.getCustomTabsPackage(ctx);
			// With no package found, the intent stays unbound and the system chooses which app
			// handles it.
			if (!TextUtils.isEmpty(packageName)) customTabsIntent.intent.setPackage(packageName);
			customTabsIntent.intent.setData(uri);
			ContextCompat.startActivity(ctx, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
			return true;
		} catch (Exception ignored) {
		}
		// Reached when ctx is not an Activity or the Custom Tab launch threw.
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent.
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			return true;
		} catch (Exception e) {
			final String title = ctx.getString(2131820643),
					content = ctx.getString(2131820676);
			if (ctx instanceof FragmentActivity)
				DialogFactory.show((FragmentActivity) ctx, title, content, new ConfirmDialogFragment2());
			return false;
		}
	}
}
