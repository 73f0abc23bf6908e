package unnamed;

import android.preference.Preference;

import com.lorsaza.gphone.aCurrency.se.SmartExtPrefWnd;

/**
 * Accepts a display setting and has the watch widget redrawn. The new value is saved only after
 * this returns, so the redraw is posted to run after that.
 */
public class SmartExtPrefChangeListener implements Preference.OnPreferenceChangeListener {
    public final SmartExtPrefWnd wnd;

    public SmartExtPrefChangeListener(SmartExtPrefWnd wnd) {
        this.wnd = wnd;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SmartExtPrefWnd.getHandler(wnd).sendEmptyMessage(0);
        return true;
    }
}
