/*
 * Returns a theme dimension in pixels for the given context, converted with its display metrics.
 * Attribute 2130968581 is tried first; attribute 16843499 is used only when the first is
 * unresolved or converts to 0, and 0 is returned when neither gives a value.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class ActionBarHelper {
    public static int getActionBarHeight(Context context) {
        Resources.Theme theme = context.getTheme();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        TypedValue typedValue = new TypedValue();
        int size = 0;
        if (theme.resolveAttribute(2130968581, typedValue, true)) {
            size = TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics);
        }
        // Falls back to the platform attribute when the theme gives no size
        return (size != 0 || !theme.resolveAttribute(16843499, typedValue, true)) ? size : TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics);
    }
}
