/*
 * Click handler for a HistoryWnd that ignores the clicked view. It requires
 * CurrencyApplication.getInstance2() to be non-null, throwing NullPointerException otherwise, then
 * passes the window to SplashActivity.checkAppInstance.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.History.HistoryWnd;

import java.util.Objects;

public class HistoryClickListener implements View.OnClickListener {
    public final HistoryWnd window;

    public HistoryClickListener(HistoryWnd historyWnd) {
        this.window = historyWnd;
    }

    @Override
    public void onClick(View view) {
        Objects.requireNonNull(CurrencyApplication.getInstance2());
        SplashActivity.checkAppInstance(window);
    }
}
