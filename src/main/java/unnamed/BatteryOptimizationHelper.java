/*
 * Reports whether the running package is exempt from battery optimizations. It answers false when
 * the power service is unavailable or when the query throws.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

public class BatteryOptimizationHelper {

	public static boolean isBatteryOptimizationIgnored(final Context ctx) {
		// whether this package is exempt from battery optimizations
		boolean bIsIgnore = false;
		final PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		if (null != powerManager) {
			try {
				bIsIgnore = powerManager.isIgnoringBatteryOptimizations(ctx.getPackageName());
			} catch (Throwable ign) {
				// ignore
			}
		}
		return bIsIgnore;
	}
}
