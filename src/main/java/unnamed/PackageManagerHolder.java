package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The package manager and this package's own facts. The signature checks read the signing
 * certificate from PackageUtils.getSigningSignature.
 */
public final class PackageManagerHolder {
	public static PackageManager getPackageManager(Context ctx) {
		return ctx.getPackageManager();
	}

	public static PackageManager get(Context ctx) {
		return getPackageManager(ctx);
	}

	/**
	 * "debug" for a debuggable build, else "release".
	 */
	public static String getBuildTag(Context ctx) {
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
	}

	/**
	 * 0 when the package info cannot be read.
	 */
	public static long getFirstInstallTime(Context ctx) {
		// The package info that the start reads in the background (AppInitStateTask), else read here.
		PackageInfo info = AppInitState.getInstance().value;
		if (info == null) {
			info = PackageUtils.getPackageInfo2(ctx, ctx.getPackageName());
		}
		return info == null ? 0 : info.firstInstallTime;
	}

	public static long getInstallTime(Context ctx) {
		return getFirstInstallTime(ctx);
	}

	/**
	 * The package check is always made.
	 */
	public static boolean isCheckRequired() {
		return true;
	}

	/**
	 * No separate holder of the signature exists, so callers read PackageUtils.getSigningSignature.
	 */
	public static boolean isHolderAvailable() {
		return false;
	}

	public static Signature getHolderSignature(Context ctx) {
		return PackageUtils.getSigningSignature(ctx);
	}

	/**
	 * The signing certificate's bytes, or null when there is not exactly one.
	 */
	public static byte[] getSignature(Context ctx) {
		Signature signature = PackageUtils.getSigningSignature(ctx);
		return signature == null ? null : signature.toByteArray();
	}

	/**
	 * The expected size and CRC of the APK's dex entry. No expected values are known here, so
	 * both are -1 and classesDexCheck reports "not checked".
	 */
	public static long[] getClassesDexInfo(Context ctx) {
		return new long[] { -1L, -1L };
	}
}
