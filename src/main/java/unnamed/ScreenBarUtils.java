/*
 * Answers questions about the system bars and the screen from a context or an activity, and sets
 * the status bar colour. Bar heights come from the platform's own dimension resources, looked up
 * by name through getDimen, so a device whose framework lacks that name gets a height of zero
 * rather than an error. The other checks read flags straight from the current configuration or
 * window, and nothing is cached between calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status and navigation bar facts and colours of a window. */
public final class ScreenBarUtils {
    private ScreenBarUtils() {
    }

    /**
     * Looks the name up in the "android" package. getIdentifier returns 0 when no such resource
     * exists, and that case maps to a height of 0.
     */
    private static int getDimen(Context ctx, String name) {
        Resources res = ctx.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context ctx) {
        return getDimen(ctx, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context ctx) {
        return getDimen(ctx, "navigation_bar_height");
    }

    /**
     * Size classes are ordered values under the mask, so ">= LARGE" counts both large and xlarge
     * layouts as tablets.
     */
    public static boolean isTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFullScreen(Activity act) {
        return (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isImmersive(Activity act) {
        int flags = act.getWindow().getDecorView().getSystemUiVisibility();
        // Either immersive flag on its own is enough for true.
        return (flags & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0;
    }

    public static void applyStatusBarColor(Activity act, int color) {
        // setStatusBarColor exists only from API 21, so on older releases this method does
        // nothing. The window paints the colour only once the bar-background flag has been added.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = act.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(color);
        }
    }
}
