/*
 * Opens HistoryWnd and SimpleWnd with intents that carry a pair and a day count. A real
 * aDLLiteService is bound for them, and each test waits until the curve's model holds an entry of
 * the asked length. days reads that entry's num, or 0 before any model is set, so waitFor can poll
 * it.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.History.HistoryWnd;
import com.lorsaza.gphone.aCurrency.SimpleWnd.SimpleWnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import rateserver.RateServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryWndTest {
    RateServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new RateServer(0, new File("stubs/rateserver/rate-data.txt"));
        System.setProperty("acurrency.server.url", server.url());
        app = RuntimeEnvironment.getApplication();
        aDLLiteService service = Robolectric.setupService(aDLLiteService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, aDLLiteService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent pair(Class<?> wnd, String from, String to, int days) {
        // fc, tc and hd carry the base, the target and the day count; both windows read the same
        // extras.
        return new Intent(RuntimeEnvironment.getApplication(), wnd).putExtra("fc", from).putExtra("tc", to).putExtra("hd", days);
    }

    static int days(com.lorsaza.gphone.aCurrency.History.CurveView curve) {
        // Casts the model to HistoryModel; both windows tested here are read through this cast.
        return curve.model == null ? 0 : ((HistoryWnd.HistoryModel) curve.model).entry.num;
    }

    @Test
    public void theChartFollowsTheRange() throws Exception {
        HistoryWnd wnd = Robolectric.buildActivity(HistoryWnd.class, pair(HistoryWnd.class, "USD", "EUR", 7)).setup().get();
        CardFlowWndTest.waitFor(() -> days(wnd.curve) == 7);
        assertEquals(7, wnd.curve.model.getCount());
        // The month button asks for 30 days. num becomes 30, but the curve has only the ten points
        // the data file holds.
        wnd.findViewById(R.id.rbRangeMonth).performClick();
        CardFlowWndTest.waitFor(() -> days(wnd.curve) == 30);
        // The data file holds ten days.
        assertEquals(10, wnd.curve.model.getCount());
        String formula = ((TextView) wnd.findViewById(R.id.formula)).getText().toString();
        // The formula shows the latest rate to four decimals.
        assertEquals("1 USD = 0.9251 EUR", formula);
    }

    @Test
    public void theServersErrorIsShown() throws Exception {
        // The server does not know XXX, and its error text replaces the formula.
        HistoryWnd wnd = Robolectric.buildActivity(HistoryWnd.class, pair(HistoryWnd.class, "USD", "XXX", 7)).setup().get();
        TextView formula = wnd.findViewById(R.id.formula);
        CardFlowWndTest.waitFor(() -> "Unknown currency XXX".equals(formula.getText().toString()));
    }

    @Test
    public void theWidgetsHistoryWindowShowsThePair() throws Exception {
        SimpleWnd wnd = Robolectric.buildActivity(SimpleWnd.class, pair(SimpleWnd.class, "EUR", "USD", 14)).setup().get();
        CardFlowWndTest.waitFor(() -> days(wnd.curve) == 14);
        // The widget's window shows the latest EUR/USD rate to four decimals in its status line.
        assertEquals("1 EUR = 1.0810 USD", ((TextView) wnd.findViewById(R.id.history_status)).getText().toString());
    }
}
