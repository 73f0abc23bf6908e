/*
 * Resolves single theme attributes through obtainStyledAttributes. Each call builds a one-entry
 * array and recycles the TypedArray in finally, so it goes back to the pool even after an early
 * return or an exception. The colour readers fall back to the given default when the attribute is
 * absent or cannot be read as a colour, and the theme-named methods simply delegate.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Reads boolean and colour attributes of the context's theme. */
public final class WindowAttrUtil {
    private WindowAttrUtil() {
    }

    public static boolean getBooleanAttr(Context ctx, int attr, boolean def) {
        TypedArray ta = ctx.obtainStyledAttributes(new int[]{attr});
        try {
            // Index 0 is the only attribute requested.
            return ta.getBoolean(0, def);
        } finally {
            ta.recycle();
        }
    }

    public static boolean getThemeBoolean(Context ctx, int attr, boolean def) {
        return getBooleanAttr(ctx, attr, def);
    }

    public static int getColorAttr(Context ctx, int attr, int def) {
        TypedArray ta = ctx.obtainStyledAttributes(new int[]{attr});
        try {
            // getColor throws when the value cannot be turned into a colour; catching
            // RuntimeException turns that case into the default.
            return ta.getColor(0, def);
        } catch (RuntimeException e) {
            return def;
        } finally {
            ta.recycle();
        }
    }

    public static int getThemeColor(Context ctx, int attr, int def) {
        return getColorAttr(ctx, attr, def);
    }

    /** The theme's primary colour, the one a window's bars are drawn in. */
    public static int getDefaultColor(Context ctx, int def) {
        return getColorAttr(ctx, android.R.attr.colorPrimary, def);
    }

    /** The window background when it is a plain colour, else {@code def}. */
    public static int getWindowBackgroundColor(Context ctx, int def) {
        TypedArray ta = ctx.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        try {
            Drawable d = ta.getDrawable(0);
            // A missing attribute gives null, and any drawable other than a plain colour, such as
            // an image or a gradient, gives the default.
            return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : def;
        } catch (RuntimeException e) {
            return def;
        } finally {
            ta.recycle();
        }
    }

    public static int resolveColor(Context ctx, int color) {
        return color;
    }
}
