/*
 * Builds a plain dialog whose window gets a background drawable, optionally with no title bar and
 * with gravity that centers vertically and fills horizontally; all setup happens in the
 * constructor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

/**
 * Base dialog that can hide its title and sets a window background.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int bgResId, boolean fullScreen, boolean updateGravity) {
        super(context);
        final Window window = getWindow();

        // requestWindowFeature has to run before any content is added, which is why it is called
        // in the constructor.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (window != null) {
            // A zero resource id falls back to a fixed default background.
            if (bgResId == 0) bgResId = 2131230899;
            window.setBackgroundDrawableResource(bgResId);
            if (updateGravity) {
                window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
