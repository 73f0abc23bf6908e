/*
 * Converts between dp, sp and pixels using densities that init caches once, and measures the
 * window or the full screen size. Until init succeeds both densities are 1, so every conversion
 * returns its input unchanged. The size methods read window metrics on newer releases and fall
 * back to getDisplay, which both of them share, on older ones.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.window.layout.WindowMetricsCalculator;

public final class DisplayUtils {
	/**
	 * Pixels per dp; stays 1 until init reads the display metrics.
	 */
	public static float density = 1;
	/**
	 * Pixels per sp, which also follows the user's font scale; stays 1 until init.
	 */
	public static float scaledDensity = 1;
	public static boolean initialized = false;

	public static float dipToPx(int dip) {
		return dipToPxFloat(dip);
	}
	public static float dipToPxFloat(float dip) {
		float d = density;
		if (d == 1) {
			return dip;
		}
		return dip * d;
	}

	/**
	 * Adds 0.5 then truncates, which rounds half up for positive values: 10 dp at density 2.625
	 * gives 26.25 + 0.5 = 26.75, so 26 px.
	 */
	public static int dipToPxRounded(int dip) {
		float px = dipToPxFloat(dip);
		return (int) (px + 0.5F);
	}
	/**
	 * Inverse of dipToPxRounded with the same rounding: 100 px at density 2.625 is about 38.1 dp,
	 * returned as 38.
	 */
	public static int pxToDip(float px) {
		float d = density;
		float dp = d != 1 ? px / d : px;
		return (int) (dp + 0.5F);
	}

	/**
	 * what you get from this method does not actually include insets(e.g. navigationBar, dispCutOut).
	 * thus use it with care. use at your own risk.
	 */
	public static void getWindowSize(Context context, Point out) {
		if (DeviceInfo.isSdk30OrLater()) {
			WindowManager wm = getWindowManager(context);
			WindowMetrics wm30 = wm.getCurrentWindowMetrics();
			int w = wm30.getBounds().width();
			int h = wm30.getBounds().height();
			WindowInsets wndInsets = wm30.getWindowInsets();
			// Navigation bar and cutout insets are subtracted even while hidden, since
			// getInsetsIgnoringVisibility reports them regardless of visibility.
			Insets insets = wndInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
			w -= insets.left + insets.right;
			h -= insets.top + insets.bottom;
			out.set(w, h);
		}
		else {
			Display disp = getDisplay(context);
			disp.getSize(out);
		}
	}

	public static void getSizeInDp(Context context, Point out) {
		getWindowSize(context, out);
		// Measures in pixels first, then converts both sides to dp in the same Point.
		out.set(pxToDip(out.x), pxToDip(out.y));
	}

	public static void getRealScreenSize(Context context, Point out) {
		// Non-Activity contexts take the Display path even on newer releases, because
		// computeMaximumWindowMetrics is given an Activity here.
		if (DeviceInfo.isSdk30OrLater() && context instanceof Activity) {
			WindowMetricsCalculator calculator = WindowMetricsCalculator.getOrCreate();
			Activity activity = (Activity)context;
			// Maximum metrics give the bounds the window could reach, not its current size.
			Rect r = calculator.computeMaximumWindowMetrics(activity).getBounds();
			out.set(r.width(), r.height());
		}
		else {
			Display disp = getDisplay(context);
			disp.getRealSize(out);
		}
	}

	public static void init(final Context context) {
		if (context == null) {
			return;
		}
		// Later calls return at once, so the densities come only from the first usable context.
		if (initialized) {
			return;
		}
		Resources res = context.getResources();
		// Returns without setting initialized, so a later call can still try again.
		if (res == null) {
			return;
		}

		try {
			DisplayMetrics disp = res.getDisplayMetrics();
			density = disp.density;
			scaledDensity = disp.scaledDensity;
		}
		catch (Exception ignored) {}
		// If reading the metrics threw, both densities stay 1 for the rest of the process.
		initialized = true; // try only once!
	}
	public static float spToPx(int sp) {
		float px = sp;
		float sd = scaledDensity;
		// Uses scaledDensity so text follows the font scale: 14 sp at 3.0 gives 42 px.
		return sd != 1 ? px * sd : px;
	}

	public static String rotationName(int rotation) {
		String s;
		switch (rotation) {
		case Surface.ROTATION_0:
			s = "R_0";
			break;
		case Surface.ROTATION_90:
			s = "R_90";
			break;
		case Surface.ROTATION_180:
			s = "R_180";
			break;
		case Surface.ROTATION_270:
			s = "R_270";
			break;
		default:
			// Unknown codes keep their number in the returned name.
			s = TextBuilderUtil.concatWithInt("R_unknown(", rotation, ")");
			break;
		}
		return s;
	}

	public static Display getDisplay(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			try {
				// Contexts not tied to a display throw UnsupportedOperationException here; that
				// case and a null result both fall through to the window manager.
				Display display = context.getDisplay();
				if (display != null) {
					return display;
				}
			}
			catch (UnsupportedOperationException ignored) {
				// ignore
			}
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			// A missing window manager fails here instead of returning a null display.
			throw new UnsupportedOperationException("check why wm is null!");
		}
		return wm.getDefaultDisplay();
	}

	private static WindowManager getWindowManager(Context context) {
		WindowManager wm;
		// An Activity uses its own window manager; any other context asks for the system service.
		if (context instanceof Activity) {
			wm = ((Activity) context).getWindowManager();
		}
		else {
			wm = (WindowManager) context.getSystemService(WindowManager.class);
		}
		return wm;
	}
}
