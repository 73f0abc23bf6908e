/*
 * Answers device and platform questions, caching each probe result in the shared OneUiInfo
 * instance so the lookup runs only while its cached field is unset. Char states use '\0' for
 * unknown and 'y' or 'n' once answered. The version name uses null for unknown and an empty string
 * for absent. The platform SDK number uses Integer.MIN_VALUE for unknown.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfo {
	public static boolean isAndroidOne(Context ctx) {
		final OneUiInfo oui = OneUiInfo.getInstance();
		if ('\0' == oui.androidOneState) {
			final PackageManager pm = PackageManagerHolder.getPackageManager(ctx);
			// Without a package manager, the answer is cached as 'n'.
			if (null == pm) oui.androidOneState = 'n';
			else {
				final boolean b = pm.hasSystemFeature("com.google.android.feature.ANDROID_ONE_EXPERIENCE");
				oui.androidOneState = b ? 'y' : 'n';
			}
		}
		return 'y' == oui.androidOneState;
	}

	public static boolean isGoogleDialer(Context ctx) {
		final OneUiInfo oui = OneUiInfo.getInstance();
		if ('\0' == oui.dialerState) {
			final PackageManager pm = PackageManagerHolder.getPackageManager(ctx);
			if (null == pm) oui.dialerState = 'n';
			else {
				final boolean b = pm.hasSystemFeature("com.google.android.apps.dialer.GO_EXPERIENCE");
				oui.dialerState = b ? 'y' : 'n';
			}
		}
		return 'y' == oui.dialerState;
	}

	public static boolean isSdk31OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
	}

	public static String getMiuiVersionName() {
		final OneUiInfo oui = OneUiInfo.getInstance();
		if (null == oui.miuiVersionName) {
			String s = SystemHelper.getStringPropertyOrDefault("ro.miui.ui.version.name", null);
			oui.miuiVersionName = null == s ? "" : s;
		}
		return oui.miuiVersionName;
	}

	public static boolean isSdk30OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
	}

	public static boolean isSamsung() {
		final OneUiInfo oui = OneUiInfo.getInstance();
		if ('\0' == oui.samsungState) {
			final BaseApplication ctx = BaseApplication.getInstance();
			// Reports true only when neither system feature is present and the manufacturer string
			// matches the literal, ignoring case.
			final boolean b = DeviceInfo.isGoogleDialer(ctx) || DeviceInfo.isAndroidOne(ctx);
			boolean isSamsung = false;
			if (!b) isSamsung = "samsung".equalsIgnoreCase(Build.MANUFACTURER);
			oui.samsungState = !b && isSamsung ? 'y' : 'n';
		}
		return 'y' == oui.samsungState;
	}

	public static boolean isSdk29OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	public static boolean isSdk28OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}

	public static int getLineageSdkVersion() {
		final OneUiInfo oui = OneUiInfo.getInstance();
		if (Integer.MIN_VALUE == oui.lineageSdkVersion) {
			// Set to 0 first, so a missing or failing reflective lookup still caches 0 instead of
			// being retried.
			oui.lineageSdkVersion = 0;
			SystemHelper.initReflection();
			if (null != SystemHelper.getIntMethod) try {
				Object o = SystemHelper.getIntMethod.invoke(null, "ro.lineage.build.version.plat.sdk", 0);
				if (null != o) oui.lineageSdkVersion = (Integer) o;
			} catch (Exception ignored) {
			}
		}
		return oui.lineageSdkVersion;
	}

	public static boolean isMiui() {
		// True whenever the version-name property is present and nonempty.
		return DeviceInfo.getMiuiVersionName().length() > 0;
	}

	public static int getMiuiVersionNumber() {
		final String miuiVer = DeviceInfo.getMiuiVersionName();
		if (TextUtils.isEmpty(miuiVer)) return 0;
		// Takes the first run of digits, so a name like "V125" yields 125. Digits too long for an
		// int fall back to 0.
		final Pattern pattern = Pattern.compile("\\d+");
		final Matcher matcher = pattern.matcher(miuiVer);
		if (matcher.find()) try {
			return Integer.parseInt(matcher.group());
		} catch (NumberFormatException ignored) {
		}
		return 0;
	}
}
