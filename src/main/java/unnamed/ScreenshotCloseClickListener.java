/*
 * Lets a button in the screenshot window close that window by finishing the window held as owner;
 * the listener keeps no other state.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.Screenshot.ShareScreenshotWnd;

public class ScreenshotCloseClickListener implements View.OnClickListener {
    public final ShareScreenshotWnd owner;

    public ScreenshotCloseClickListener(ShareScreenshotWnd owner) {
        this.owner = owner;
    }

    /** Closes the window. */
    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
