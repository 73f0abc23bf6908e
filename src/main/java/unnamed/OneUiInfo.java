package unnamed;

import android.app.ActivityManager;

/**
 * Process-wide cache of device facts that DeviceInfo, DeviceUtils and DeviceReport look up once:
 * '\0' and null mean not read yet, lineageSdkVersion starts at Integer.MIN_VALUE. It also keeps
 * the time of the last uncaught crash for BaseApplication.
 */
public final class OneUiInfo {
	private static final OneUiInfo INSTANCE = new OneUiInfo();

	public char androidOneState;
	public char dialerState;
	public char samsungState;
	public char lowRam;
	public String miuiVersionName;
	public String oneUiVersion;
	public int lineageSdkVersion = Integer.MIN_VALUE;
	public long lastCrashTime;
	public ActivityManager activityManager;

	public static OneUiInfo getInstance() {
		return INSTANCE;
	}

	public static OneUiInfo get() {
		return INSTANCE;
	}
}
