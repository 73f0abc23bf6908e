/*
 * Connects a view's click to the screenshot window's share action and passes along the window the
 * listener was built with; it keeps no state besides that window.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.Screenshot.ShareScreenshotWnd;

public class ScreenshotShareClickListener implements View.OnClickListener {
    public final ShareScreenshotWnd owner;

    public ScreenshotShareClickListener(ShareScreenshotWnd owner) {
        this.owner = owner;
    }

    /** Shares the screenshot. */
    @Override
    public void onClick(View v) {
        ShareScreenshotWnd.shareScreenshot(owner);
    }
}
