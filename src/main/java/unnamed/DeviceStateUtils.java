/*
 * Static helpers for views and device state. Two of them detach a listener from a
 * ViewTreeObserver, one formats recent process exit records into a report section, and one tells
 * whether the keyguard is locked. ORIENTATION_ATTRS holds the platform orientation attribute.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;

public final class DeviceStateUtils {
    public static final int[] BILLING_ATTRS = {2130968708, 2130968709};
    public static final int[] STYLE_ATTRS = {2130968697};
    public static final int[] ORIENTATION_ATTRS;
    static {
        ORIENTATION_ATTRS = new int[]{ android.R.attr.orientation };
    }

    /**
     * Returns true on every call, so the result says nothing about whether the listener was
     * registered.
     */
    public static final boolean addScrollListener(View view, ViewTreeObserver spotColor, ViewTreeObserver.OnScrollChangedListener dotSize) {
        // Removes the listener from the observer it was added to, or from the view's current one
        // once that observer is dead.
        final ViewTreeObserver observer = spotColor.isAlive() ? spotColor : view.getViewTreeObserver();
        observer.removeOnScrollChangedListener(dotSize);
        return true;
    }

    /**
     * Uses the same detach pattern as for scroll listeners, applied to global layout listeners.
     * Below API 16 only removeGlobalOnLayoutListener exists, hence the version branch and the lint
     * suppression.
     */
    @SuppressLint({"ObsoleteSdkInt"})
    public static final boolean addLayoutListener(View view, ViewTreeObserver dotSizeRatio, ViewTreeObserver.OnGlobalLayoutListener spotAlpha) {
        final ViewTreeObserver observer = dotSizeRatio.isAlive() ? dotSizeRatio : view.getViewTreeObserver();
        if (Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(spotAlpha);
        } else {
            observer.removeGlobalOnLayoutListener(spotAlpha);
        }
        return true;
    }


    /**
     * Returns an empty string below Android R, when there are no records, or when anything throws.
     * Otherwise it returns a header from DeviceReport.appendSectionHeader, one line per record,
     * and an end marker.
     */
    public static final String getProcessExitReasons(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return "";
        }
        try {
            final android.app.ActivityManager am = context.getSystemService(android.app.ActivityManager.class);
            // A pid of 0 asks for records from every process of this package, and 30 caps the
            // number of records returned.
            final List<android.app.ApplicationExitInfo> reasons = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 30);
            if (reasons.size() <= 0) return "";

            final StringBuilder sb = new StringBuilder();
            DeviceReport.appendSectionHeader(sb, "process exit reasons");

            for (final android.app.ApplicationExitInfo reason : reasons) {
                // Calls StringUtils2.replaceIgnoreCase with an empty replacement on the
                // "ApplicationExitInfo(timestamp=" text of each record's description.
                final String str = StringUtils2.replaceIgnoreCase(reason.toString(), "ApplicationExitInfo(timestamp=", "", false, 4);
                final boolean isWarn = (reason.getReason() == android.app.ApplicationExitInfo.REASON_EXIT_SELF)
                        || (reason.getReason() == android.app.ApplicationExitInfo.REASON_PERMISSION_CHANGE)
                        || (reason.getReason() == android.app.ApplicationExitInfo.REASON_USER_REQUESTED)
                        || (reason.getReason() == android.app.ApplicationExitInfo.REASON_USER_STOPPED);
                // Exits the app caused itself or the user caused stay unmarked, and every other
                // reason gets a "* " prefix; for example, a crash record starts with a star.
                if (!isWarn) {
                    sb.append("* ");
                }
                sb.append(str);
                sb.append('\n');
            }
            sb.append("=== end of process exit reasons ===\n\n");
            return sb.toString();
        } catch (final Throwable ignored) {}
        return "";
    }

    /**
     * Returns false when the keyguard service is missing or of another type. When
     * DeviceInfo.isSdk28OrLater() holds it uses isKeyguardLocked, and otherwise
     * inKeyguardRestrictedInputMode.
     */
    public static final boolean isKeyguardLocked2(final Context context) {
        final Object keyguardSystemService = context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean z = false;
        if (!(keyguardSystemService instanceof android.app.KeyguardManager)) {
            return false;
        }
        if (DeviceInfo.isSdk28OrLater()) {
            return ((android.app.KeyguardManager) keyguardSystemService).isKeyguardLocked();
        }
        if (((android.app.KeyguardManager) keyguardSystemService).inKeyguardRestrictedInputMode()) {
            z = true;
        }
        return z;
    }
}
