package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.provider.Settings;

/**
 * The salt and the device id that key the obfuscation of the stored licence check.
 */
public final class aCurrency {
	public static final byte[] SALT = new byte[] {
		-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
	};

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
