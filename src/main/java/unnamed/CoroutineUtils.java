/*
 * Shows toasts from string resources, darkens colors through HSV, lightens them through CIELAB,
 * sorts colors into dark or light by weighted brightness, and picks a browser package that offers
 * the Custom Tabs service. The color methods reuse static buffers rather than allocating on each
 * call; darkenColor holds the class lock while it uses its buffer. The browser lookup runs once
 * per process and caches its answer in a static field.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers: toast, color math, Custom Tabs browser lookup and
 * PiP-free utilities. The color buffers and browser cache are process-wide statics.
 */
public class CoroutineUtils {
    /**
     * Null until the first lookup. After that it holds the chosen package, or an empty string when
     * none qualifies, and is returned unchanged, so browsers installed later are not seen in this
     * process.
     */
    public static String cachedBrowserPackage;
    public static final CoroutineUtils INSTANCE = new CoroutineUtils();

    /**
     * i is a string resource id and i2 the duration passed to Toast.makeText. Returns null for a
     * null context, for a non-Application context whose window IsWndInvalid reports invalid, or
     * when any exception is swallowed. The toast is built on the application context.
     */
    public static Toast showToast(Context context, int i, int i2) {
        Toast makeText = null;
        if (context == null) {
            return null;
        }
        try {
            String string = context.getString(i);
            if (string != null && ((context instanceof Application) || !blBaseGgFrgWnd.IsWndInvalid(context))) {
                makeText = Toast.makeText(context.getApplicationContext(), string, i2);
                makeText.show();
            }
        } catch (Exception e) {
        }
        return makeText;
    }

    /**
     * Reused by every lightenColor call: it first holds XYZ, is overwritten in place with Lab, and
     * then gets the new lightness.
     */
    public static double[] labBuffer = null;
    public static float[] hsvBuffer = null;
    /**
     * Per-thread three-slot array that receives the XYZ values on the way back from Lab.
     */
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * The CIELAB f function of an XYZ component over its white value.
     */
    public static double pivotXyzComponent(double component) {
        // Worked values: t = 1 gives 1.0; t = 0 takes the linear branch, 16 / 116 ≈ 0.138.
        return component > 0.008856 ? Math.cbrt(component) : (903.3 * component + 16.0) / 116.0;
    }

    public static int darkenColor(int color) {
        int adjusted;
        synchronized (CoroutineUtils.class) {
            if (hsvBuffer == null) {
                hsvBuffer = new float[3];
            }
            // Clamping a constant 0.6 into [0.1, 0.95] leaves 0.6, so brightness always drops to
            // 60 percent: V 1.0 becomes 0.6.
            float factor = Math.max(0.1F, Math.min(0.95F, 0.6F));
            Color.colorToHSV(color, hsvBuffer);
            hsvBuffer[2] = hsvBuffer[2] * factor;
            int hsvColor = Color.HSVToColor(hsvBuffer);
            // Alpha is forced to 255 whatever the input alpha was.
            adjusted = Color.argb(255, Color.red(hsvColor), Color.green(hsvColor), Color.blue(hsvColor));
        }
        return adjusted;
    }

    public static int lightenColor(int color, float amount) {
        if (labBuffer == null) {
            labBuffer = new double[3];
        }
        // amount is clamped to [0.1, 0.95], so even 0 still lightens a little and 1 never reaches
        // white.
        float factor = Math.max(0.1F, Math.min(0.95F, amount));
        double[] lab = labBuffer;
        ColorUtils.RGBToXYZ(Color.red(color), Color.green(color), Color.blue(color), lab);
        double x = lab[0];
        double y = lab[1];
        double z = lab[2];
        // XYZ to CIELAB, in place
        if (lab.length != 3) {
            throw new IllegalArgumentException("outLab must have a length of 3.");
        }
        // Each component is divided by the D65 reference white (95.047, 100, 108.883) before the
        // CIELAB f function.
        double pivotX = pivotXyzComponent(x / 95.047);
        double pivotY = pivotXyzComponent(y / 100.0);
        double pivotZ = pivotXyzComponent(z / 108.883);
        lab[0] = Math.max(0.0, pivotY * 116.0 - 16.0);
        lab[1] = (pivotX - pivotY) * 500.0;
        lab[2] = (pivotY - pivotZ) * 200.0;
        // move the lightness towards white
        double lightness = labBuffer[0] / 100.0;
        // Moves lightness toward 1 by factor of the remaining gap, capped at 0.99f widened to
        // double. Example: L* 40 with factor 0.5 gives 0.4 + 0.6 × 0.5 = 0.7, so L* 70.
        double newLightness = Math.max(0.0, Math.min(0.9900000095367432, (1.0 - lightness) * factor + lightness));
        // Same array as lab: only index 0 changes, so a and b keep their values and hue is roughly
        // preserved.
        double[] adjusted = labBuffer;
        adjusted[0] = newLightness * 100.0;
        double l = adjusted[0];
        double a = adjusted[1];
        double b = adjusted[2];
        // CIELAB back to XYZ
        ThreadLocal<double[]> tempArray2 = TEMP_ARRAY;
        double[] xyz = tempArray2.get();
        if (xyz == null) {
            xyz = new double[3];
            tempArray2.set(xyz);
        }
        double fy = (l + 16.0) / 116.0;
        double fx = a / 500.0 + fy;
        double fz = fy - b / 200.0;
        double fx3 = Math.pow(fx, 3.0);
        double xRatio = !(fx3 > 0.008856) ? (fx * 116.0 - 16.0) / 903.3 : fx3;
        // 7.9996248 is 903.3 × 0.008856, the lightness where the cubic and linear branches meet.
        double yRatio = l > 7.9996247999999985 ? Math.pow(fy, 3.0) : l / 903.3;
        double fz3 = Math.pow(fz, 3.0);
        double zRatio = !(fz3 > 0.008856) ? (fz * 116.0 - 16.0) / 903.3 : fz3;
        xyz[0] = xRatio * 95.047;
        xyz[1] = yRatio * 100.0;
        xyz[2] = zRatio * 108.883;
        int lightened = ColorUtils.XYZToColor(xyz[0], xyz[1], xyz[2]);
        // As in darkenColor, the result is made fully opaque.
        return Color.argb(255, Color.red(lightened), Color.green(lightened), Color.blue(lightened));
    }

    public static boolean isDarkColor(int color) {
        // Integer-weighted sum of 30, 59 and 11 percent. Pure red gives 7650 / 100 = 76, dark;
        // white gives 255, light; gray 128 gives 128, dark.
        return (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100 <= 130;
    }

    public static String getCustomTabsPackage(Context context) {
        if (cachedBrowserPackage != null) {
            return cachedBrowserPackage;
        }
        PackageManager pm = context.getPackageManager();
        // A generic http VIEW intent, used only to find which activities handle web links.
        Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
        boolean hasSpecializedHandler = false;
        // The default handler may be a chooser rather than a browser; it only wins below if it
        // also offers Custom Tabs.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        if (resolvedActivityList != null) {
            // Keeps only handlers whose package also resolves the Custom Tabs service action.
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
        }
        // With no candidates the empty string is cached; with exactly one it is used without
        // consulting the default handler.
        if (packagesSupportingCustomTabs.isEmpty()) {
            cachedBrowserPackage = "";
        } else if (packagesSupportingCustomTabs.size() == 1) {
            cachedBrowserPackage = packagesSupportingCustomTabs.get(0);
        } else {
            if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                try {
                    // GET_RESOLVED_FILTER makes each ResolveInfo carry the filter checked below.
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER);
                    if (handlers != null && handlers.size() != 0) {
                        for (ResolveInfo handler : handlers) {
                            // a handler with data authorities and paths is a specialized app, not a browser
                            IntentFilter filter = handler.filter;
                            // Handlers lacking a filter, data authorities, data paths or activity
                            // info are skipped.
                            if (filter == null || filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0
                                    || handler.activityInfo == null) {
                                continue;
                            }
                            // A single handler with both authorities and paths blocks preferring
                            // the default handler, so the choice falls to the fixed list below.
                            hasSpecializedHandler = true;
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                }
                if (!hasSpecializedHandler && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                    cachedBrowserPackage = defaultViewHandlerPackageName;
                    return cachedBrowserPackage;
                }
            }
            // Fixed preference order among several candidates: stable, beta, dev, then local
            // build; any other browser yields an empty string.
            if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                cachedBrowserPackage = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                cachedBrowserPackage = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                cachedBrowserPackage = "com.chrome.dev";
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                cachedBrowserPackage = "com.google.android.apps.chrome";
            } else {
                cachedBrowserPackage = "";
            }
        }
        return cachedBrowserPackage;
    }

}
