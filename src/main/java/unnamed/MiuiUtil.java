/*
 * Reads the "miui_optimization" secure setting on devices DeviceInfo.isMiui accepts, and returns 0
 * on all others.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public final class MiuiUtil {
    public static int getMiuiOptimization(Context context) {
        int result = 0;
        if (DeviceInfo.isMiui()) {
            try {
                // Integer.MIN_VALUE is returned when the setting is absent or reading it throws.
                return Settings.Secure.getInt(context.getContentResolver(), "miui_optimization", Integer.MIN_VALUE);
            } catch (Exception unused) {
                return Integer.MIN_VALUE;
            }
        } else {
            return result;
        }
    }
}
