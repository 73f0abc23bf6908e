/*
 * Prefers the framework's config_showNavigationBar boolean when the platform defines it, else
 * infers a software bar from the lack of a hardware Back key.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/** Whether the device shows a software navigation bar. */
public final class NavBarUtils {
    private NavBarUtils() {
    }

    public static boolean hasNavigationBar(Context ctx) {
        Resources res = ctx.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when no such resource exists, so only a found id is read.
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
