package unnamed;

import android.content.Context;

/**
 * The SDK levels that this package declares.
 */
public final class SdkInfo {
	public static int getTargetSdk(Context ctx) {
		return ctx.getApplicationInfo().targetSdkVersion;
	}

	public static int getMinSdk(Context ctx) {
		return ctx.getApplicationInfo().minSdkVersion;
	}
}
