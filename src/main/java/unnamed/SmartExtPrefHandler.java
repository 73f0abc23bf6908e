/*
 * Handles messages on the main looper, so a message sent by the preference change listener runs
 * only after the current callback returns. Any message, whatever its what value, redraws the
 * widget for the held settings window.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorsaza.gphone.aCurrency.se.SmartExtPrefWnd;

/** Redraws the watch widget for the SmartWatch settings screen. */
public class SmartExtPrefHandler extends Handler {
    public final SmartExtPrefWnd wnd;

    public SmartExtPrefHandler(SmartExtPrefWnd wnd) {
        super(Looper.getMainLooper());
        this.wnd = wnd;
    }

    @Override
    public void handleMessage(Message msg) {
        SmartExtPrefWnd.refreshWidget(wnd);
    }
}
