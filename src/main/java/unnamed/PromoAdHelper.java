/*
 * Picks a house promotion to show and opens its store page. A static list of promoted apps is
 * shared by all instances, built once on the first getPromo call and excludes the running package.
 * getPromo scans that list circularly from a random index for an eligible item whose app is not
 * installed, caching install state and PromoAd objects on the items. openPromoLink builds a market
 * URI carrying UTM referrer values, or opens the more-apps page for the sponsored and big-image
 * modes.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Native ad implementation for house promotion.
 */
public final class PromoAdHelper {
	public final Context context;
	/**
	 * Null until the first getPromo call; after that it holds 6 or 7 items, depending on whether
	 * the running package is one of the seven listed.
	 */
	public static ArrayList<PromoItem> promos;

	public PromoAdHelper(final Context ctx, final String eventLabel) {
		this.context = ctx;
	}

	public static void addPromo(final ArrayList<PromoItem> result, final String pkgMine, final Context ctx,
			final String pkg, final int sdk, final String title, final int icon) {
		// The running package is never promoted; pkgMine must be non-null because equals is called
		// on it.
		if (pkgMine.equals(pkg)) {
			return;
		}
		result.add(new PromoItem(ctx, pkg, sdk, title, icon));
	}

	/**
	 * Launch link
	 */
	public static void openPromoLink(final Context ctx, final String utmSource, final String utmMedium,
			final String modeSponsored, final String pkg) {
		// These two modes ignore pkg entirely, so they work even when pkg is null.
		if ("sponsored".equals(modeSponsored) || "big_image".equals(modeSponsored)) {
			BrowserLauncher.openMoreApps(ctx, 0, 0, 0, 0);
			return;
		}
		if (null == pkg) {
			return;
		}
		// fall back to the raw values if encoding fails
		String utm_source = utmSource;
		String utm_medium = utmMedium;
		// utm_source is replaced only after both encodings succeed, so either both values are
		// encoded or both stay raw. Example: "my app" becomes "my+app".
		try {
			final String encodedSource = URLEncoder.encode(utmSource, "UTF-8");
			utm_medium = URLEncoder.encode(utmMedium, "UTF-8");
			utm_source = encodedSource;
		} catch (UnsupportedEncodingException ignore) {
			// ignored
		}
		// %3D and %26 are an encoded = and &, so all the UTM values stay inside the single
		// referrer parameter, as in
		// referrer=utm_source%3Dx%26utm_medium%3Dy%26utm_campaign%3DHouseNativeAd.
		final Uri uri = Uri.parse("market://details?id=" + pkg + "&referrer=utm_source%3D" + utm_source
				+ "%26utm_medium%3D" + utm_medium + "%26utm_campaign%3DHouseNativeAd");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets a non-activity context start the store; if no app handles the URI, nothing
		// happens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException ignore) {
			// ignored
		}
	}

	public static class PromoItem {
		public String packageName;
		public String title;
		public int minSdk;
		public int iconRes;
		/**
		 * Null means the install check has not run yet; getPromo fills it in once and never checks
		 * it again.
		 */
		public Boolean installed;

		public PromoAd ad;

		public PromoItem(final Context ctx, final String pkg, final int sdk, final String title, final int icon) {
			this.packageName = pkg;
			this.minSdk = sdk;
			this.title = title;
			this.iconRes = icon;
			ctx.getString(R.string.ad_sponsored);
			this.installed = null;
			this.ad = null;
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (null == o) {
				return false;
			}
			if (!(o instanceof PromoItem)) {
				return false;
			}
			final PromoItem oo = (PromoItem) o;
			// Identity is the package name alone, and both names must be non-null.
			return oo.packageName.equals(this.packageName);
		}
	}

	public static class PromoAd {
		public final PromoItem item;

		public PromoAd(final PromoItem item) {
			this.item = item;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}

			if (null == o) {
				return false;
			}

			if (!(o instanceof PromoAd)) {
				return false;
			}

			final PromoAd oo = (PromoAd) o;
			// Ads compare by their items; an ad with a null item equals only itself.
			if ((null != item) && (null != oo.item)) {
				return oo.item.equals(item);
			}

			return false;
		}
	}

	/**
	 * Get ad display item.
	 *
	 * @return the promotion of an app that is not installed yet, or of the starting item if there is none.
	 */
	public PromoAd getPromo() {
		if (null == promos) {
			final String pkgMine = context.getPackageName();
			promos = new ArrayList<PromoItem>(7);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.app2sd", 9, "AppMgr III (Move apps to SD)",
					R.drawable.ic_promo_003);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.acc.free", 9, "1Tap Cleaner (Cache/SD cleaner)",
					R.drawable.ic_promo_000);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.aprofile", 16, "aProfiles - Auto tasks, schedule profiles",
					R.drawable.ic_promo_004);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.aCompassPlus", 9, "3D Compass+ (AR, map, more)",
					R.drawable.ic_promo_007);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.bfont", 9, "Big Font (change font size)",
					R.drawable.ic_promo_005);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.uninstaller", 9, "App Usage - Manage/Track Usage",
					R.drawable.ic_promo_006);
			addPromo(promos, pkgMine, context, "com.lorsaza.gphone.aCurrency", 9, "aCurrency (exchange rate)",
					R.drawable.ic_promo_008);
		}
		PackageManager pm = null;
		final int size = promos.size();
		// Example with 7 items and start 5: items 5, 6 and then 0 to 4 are examined. If none
		// qualifies, the loop returns to 5 and gives that item's ad even if its app is installed
		// or its minSdk is too high.
		final int start = (int) (Math.random() * size);
		int index = start;
		PromoAd ad = null;
		final int sdk = Build.VERSION.SDK_INT;
		final String pkgMine = context.getPackageName();
		do {
			final PromoItem item = promos.get(index);
			// An item qualifies only when the device meets its minSdk and the item is not this
			// app.
			if ((sdk >= item.minSdk) && !pkgMine.equals(item.packageName)) {
				if (null == item.installed) {
					if (null == pm) {
						pm = context.getPackageManager();
					}
					boolean installed = false;
					try {
						// Any exception, typically NameNotFoundException, counts as not installed;
						// the PackageManager is fetched at most once per call and only when a
						// check is needed.
						pm.getPackageInfo(item.packageName, 0);
						installed = true;
					} catch (Exception ex) {
						// ignored, app not found
					}
					item.installed = installed;
				}
				if (!item.installed) {
					// The PromoAd is created once per item and reused, so repeated picks of the
					// same app return the same object.
					if (null == item.ad) {
						item.ad = new PromoAd(item);
					}
					ad = item.ad;
					break;
				}
			}
			if (++index >= size) {
				index = 0;
			}
			if (index == start) {
				final PromoItem startItem = promos.get(index);
				if (null == startItem.ad) {
					startItem.ad = new PromoAd(startItem);
				}
				ad = startItem.ad;
				// no candidate left: fall back to the starting item
				break;
			}
		} while (true);
		return ad;
	}
}
