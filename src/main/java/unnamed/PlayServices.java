package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PlayServices {
	/**
	 * {version name, version code} of Google Play services, or null when it is not installed.
	 */
	public static Object[] getVersionInfo(Context ctx) {
		final PackageInfo info = PackageUtils.getPackageInfo2(ctx, "com.google.android.gms");
		return info == null ? null : new Object[] { info.versionName, PackageUtils.getVersionCode(info) };
	}
}
