/*
 * Permission checks that cover special-access grants which the normal runtime permission check
 * does not report. checkPermissions walks the given names in order and returns false at the first
 * one not held. Each special name has its own test: write settings, overlay, usage stats through
 * AppOps, all-files access, exact alarms, battery optimization, a custom picture-in-picture name
 * and notification listener access. Any other name goes to ContextCompat.checkSelfPermission. The
 * helper methods also require the permission to appear in the app's requested permissions.
 */
package unnamed;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Set;

public final class PermissionUtils {

    /**
     * An empty argument list returns true. A null element throws NullPointerException, because
     * switch on a null String does.
     */
    public static boolean checkPermissions(Context context, String ... permissions) {
        int len;
        for (String s : permissions) {
            switch (s) {
                case Manifest.permission.WRITE_SETTINGS:
                    if (!hasWriteSettingsPermission(context)) {
                        return false;
                    }
                    break;
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    if (!hasOverlayPermission(context)) {
                        return false;
                    }
                    break;
                case Manifest.permission.PACKAGE_USAGE_STATS: {
                    final UsageAccessHelper usageHelper = UsageAccessHelper.INSTANCE;
                    // Usage access is checked for this process's uid and package name.
                    final int uid = Process.myUid();
                    // the system uid always has usage access
                    if (uid == 1000) {
                        break;
                    }
                    boolean granted = false;
                    try {
                        final String packageName = context.getPackageName();
                        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                        int mode;
                        // Without an AppOpsManager, the mode is treated as ignored, which counts
                        // as not granted.
                        if (appOps == null) {
                            mode = AppOpsManager.MODE_IGNORED;
                        } else {
                            try {
                                mode = appOps.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
                            } catch (Exception ignore) {
                                // If checkOp throws, the mode becomes errored, which also counts
                                // as not granted.
                                mode = AppOpsManager.MODE_ERRORED;
                            }
                        }
                        // MODE_DEFAULT defers to the ordinary permission grant; every other mode
                        // is granted only when it equals MODE_ALLOWED.
                        if (mode == AppOpsManager.MODE_DEFAULT) {
                            granted = context.checkSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) ==
                                    PackageManager.PERMISSION_GRANTED;
                        } else {
                            granted = mode == AppOpsManager.MODE_ALLOWED;
                        }
                    } catch (Exception e) {
                        // Any other failure is logged and leaves granted false, so the whole check
                        // returns false.
                        BaseApplication.logException(e, "has usage stats permission", true);
                    }
                    if (!granted) {
                        return false;
                    }
                    break;
                }
                case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                    if (!hasAllFilesAccess(context)) {
                        return false;
                    }
                    break;
                case Manifest.permission.SCHEDULE_EXACT_ALARM:
                    // This check uses the application instance rather than the passed context.
                    final Context app = BaseApplication.getInstance();
                    // On SDK levels below 31, or with a target SDK below 31, the exact-alarm check
                    // is skipped and the permission counts as held.
                    if (DeviceInfo.isSdk31OrLater() && (SdkInfo.getTargetSdk(app) >= 31)) {
                        final AlarmManager am = app.getSystemService(AlarmManager.class);
                        if ((am == null) || !am.canScheduleExactAlarms()) {
                            return false;
                        }
                    }
                    break;
                case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                    // The app must both declare the permission and already be exempt from battery
                    // optimization.
                    if (!Cipher.contains(PackageUtils.getRequestedPermissions(context),
                            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) ||
                            !BatteryOptimizationHelper.isBatteryOptimizationIgnored(context)) {
                        return false;
                    }
                    break;
                case "com.lorsaza.gphone.permission.PICTURE_IN_PICTURE":
                    // The app needs a picture-in-picture activity and the user's allowance; either
                    // one missing returns false.
                    if (!PipUtils.hasPictureInPictureActivity(context, context.getPackageName()) ||
                            !PipUtils.isPictureInPictureAllowed(context)) {
                        return false;
                    }
                    break;
                case Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE: {
                    // When isHighRamDevice is false, listener access counts as not held without
                    // reading the enabled listeners.
                    if (!BillingUtils.isHighRamDevice()) {
                        return false;
                    }
                    final Set<String> listenerPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
                    final String packageName = context.getPackageName();
                    boolean enabled = false;
                    // Scans the enabled listener packages for this app's exact package name.
                    for (String listenerPackage : listenerPackages) {
                        if (Objects.equals(packageName, listenerPackage)) {
                            enabled = true;
                            break;
                        }
                    }
                    if (!enabled) {
                        return false;
                    }
                    break;
                }
                default:
                    try {
                        len = ContextCompat.checkSelfPermission(context, s);
                    } catch (Exception ignore) {
                        // An exception from the runtime check counts as granted, so only an
                        // explicit denial returns false.
                        len = PackageManager.PERMISSION_GRANTED;
                    }
                    if (len != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    break;
            }
        }

        return true;
    }

    public static boolean hasWriteSettingsPermission(Context context) {
        final String[] permissions = PackageUtils.getRequestedPermissions(context);
        // A null requested-permission list means nothing is declared, so the result is false.
        if (permissions == null) {
            return false;
        }

        if (Cipher.contains(permissions, Manifest.permission.WRITE_SETTINGS)) {
            return Settings.System.canWrite(context);
        }

        return false;
    }

    public static boolean hasOverlayPermission(Context context) {
        final String[] permissions = PackageUtils.getRequestedPermissions(context);
        if (permissions == null) {
            return false;
        }

        if (Cipher.contains(permissions, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // On API 23 alone, the hidden Settings method is called by reflection with (context,
            // uid, package, false), and any reflection failure yields false.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                final int uid = Process.myUid();
                final String packageName = context.getPackageName();

                final Class[] parameterTypes = new Class[]{Context.class, Integer.TYPE, String.class, boolean.class};
                final Object[] parameters = new Object[]{context, uid, packageName, false};

                try {
                    final Method method = Settings.class.getDeclaredMethod(
                            "isCallingPackageAllowedToDrawOverlays", parameterTypes);
                    method.setAccessible(true);

                    return (boolean) method.invoke(null, parameters);
                } catch (Exception ignore) {
                    return false;
                }
            } else {
                return Settings.canDrawOverlays(context);
            }
        }

        return false;
    }

    public static boolean hasAllFilesAccess(Context context) {
        // Below SDK 30, and whenever the permission is not declared, the result is false.
        if (DeviceInfo.isSdk30OrLater()) {
            final String[] permissions = PackageUtils.getRequestedPermissions(context);
            if (Cipher.contains(permissions, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                return Environment.isExternalStorageManager();
            }
        }

        return false;
    }
}
