package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Stand-in for the autostart-settings library (not served): per vendor, the package and the
 * screens where a phone lets the user allow an app to start in the background. A vendor has such
 * a screen when one of its packages is installed and one of its screens resolves.
 */
public final class AutostartChecker {
    public static final Lazy<AutostartChecker> instanceHolder = LazyKt.lazy(AutostartChecker::new);

    public final String firstVendorBrand = "xiaomi";
    public final String firstVendorPackage = "com.miui.securitycenter";
    public final String firstVendorActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
    public final String firstVendorActivityAlt = "com.miui.powercenter.PowerSettings";
    public final String secondVendorBrand = "letv";
    public final String secondVendorBrandAlias = "leeco";
    public final String secondVendorBrandOtherAlias = "lemobile";
    public final String secondVendorPackage = "com.letv.android.letvsafe";
    public final String secondVendorActivity = "com.letv.android.letvsafe.AutobootManageActivity";
    public final String thirdVendorBrand = "asus";
    public final String thirdVendorPackage = "com.asus.mobilemanager";
    public final String thirdVendorActivity = "com.asus.mobilemanager.autostart.AutoStartActivity";
    public final String fourthVendorBrand = "honor";
    public final String fourthVendorPackage = "com.huawei.systemmanager";
    public final String fourthVendorActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    public final String fifthVendorBrand = "huawei";
    public final String fifthVendorPackage = "com.huawei.systemmanager";
    public final String fifthVendorActivity = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
    public final String fifthVendorActivityAlt = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    public final String sixthVendorBrand = "oppo";
    public final String sixthVendorPackage = "com.coloros.safecenter";
    public final String sixthVendorPackageAlt = "com.oppo.safe";
    public final String sixthVendorActivity = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
    public final String sixthVendorActivityAlt = "com.oppo.safe.permission.startup.StartupAppListActivity";
    public final String sixthVendorActivityExtra = "com.coloros.safecenter.startupapp.StartupAppListActivity";
    public final String seventhVendorBrand = "vivo";
    public final String seventhVendorPackage = "com.iqoo.secure";
    public final String seventhVendorPackageAlt = "com.vivo.permissionmanager";
    public final String seventhVendorActivity = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
    public final String seventhVendorActivityAlt = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
    public final String seventhVendorActivityExtra = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";
    public final String eighthVendorBrand = "nokia";
    public final String eighthVendorPackage = "com.evenwell.powersaving.g3";
    public final String eighthVendorActivity = "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity";
    public final String ninthVendorBrand = "samsung";
    public final String ninthVendorPackage = "com.samsung.android.lool";
    public final String ninthVendorActivity = "com.samsung.android.sm.ui.battery.BatteryActivity";
    public final String ninthVendorActivityAlt = "com.samsung.android.sm.battery.ui.BatteryActivity";
    public final String ninthVendorActivityExtra = "com.samsung.android.sm.battery.ui.usage.CheckableAppListActivity";
    public final String tenthVendorBrand = "oneplus";
    public final String tenthVendorPackage = "com.oneplus.security";
    public final String tenthVendorActivity = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
    public final String tenthVendorAction = "com.android.settings.action.BACKGROUND_OPTIMIZE";

    public final Set<String> autostartPackages = new HashSet<>(Arrays.asList(firstVendorPackage,
            secondVendorPackage, thirdVendorPackage, fourthVendorPackage, sixthVendorPackage,
            sixthVendorPackageAlt, seventhVendorPackage, seventhVendorPackageAlt, eighthVendorPackage,
            ninthVendorPackage, tenthVendorPackage));

    public Intent createIntent(String pkg, String activity, boolean newTask) {
        Intent intent = new Intent().setComponent(new ComponentName(pkg, activity));
        return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }

    /** Whether one of the packages is installed and one of the screens resolves; open starts it. */
    public boolean checkPackagesAndIntents(Context ctx, List<String> packages, List<Intent> intents, boolean open) {
        for (String pkg : packages) {
            try {
                ctx.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            for (Intent intent : intents) {
                if (checkIntent(ctx, intent)) {
                    if (open) ctx.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkIntent(Context ctx, Intent intent) {
        return !ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public boolean checkIntentList(Context ctx, List<Intent> intents) {
        for (Intent intent : intents) {
            if (checkIntent(ctx, intent)) return true;
        }
        return false;
    }
}
