package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.Screenshot.ShareScreenshotWnd;

public class ScreenshotDeleteClickListener implements View.OnClickListener {
    public final ShareScreenshotWnd owner;

    public ScreenshotDeleteClickListener(ShareScreenshotWnd owner) {
        this.owner = owner;
    }

    /** Deletes the screenshot and closes the window; on failure the window stays open with a toast. */
    @Override
    public void onClick(View v) {
        if (ShareScreenshotWnd.deleteScreenshot(owner)) {
            owner.finish();
        }
    }
}
