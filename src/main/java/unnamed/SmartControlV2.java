/*
 * Keeps all of SmartControl's behaviour but gives it the SmartWatch 2 control dimensions. The
 * superclass constructor first sets width and height from its own static getters, and this
 * constructor then overwrites them.
 */
package unnamed;

import android.content.Context;

import com.lorsaza.gphone.aCurrency.R;

/** The control screen on the SmartWatch 2 display. */
public class SmartControlV2 extends SmartControl {
    public SmartControlV2(String hostAppPackageName, Context context) {
        super(hostAppPackageName, context);
        // Static methods are not overridden, so the super constructor used SmartControl's sizes.
        // These lines replace them before any drawing happens.
        width = getWidth(context);
        height = getHeight(context);
    }

    public static int getWidth(Context ctx) {
        return ctx.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
    }

    public static int getHeight(Context ctx) {
        return ctx.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
    }
}
