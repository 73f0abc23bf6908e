/*
 * Tests CardFlowWnd, the window of cards for tracked currency pairs, against a RateServer on a
 * free port. An aDLLiteService created in-process is registered with the shadow application, so
 * the window's bind connects to its binder. track writes the pair into the "pref3" preferences
 * before the window is built, since the window reads them as it starts. waitFor polls a condition
 * while pumping the main looper; the widget and history tests reuse it.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import rateserver.RateServer;
import unnamed.SystemHelper;

@RunWith(RobolectricTestRunner.class)
public class CardFlowWndTest {
    RateServer server;
    aDLLiteService service;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new RateServer(0, new File("stubs/rateserver/rate-data.txt"));
        System.setProperty("acurrency.server.url", server.url());
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(aDLLiteService.class);
        // Robolectric's bindService connects only to components mapped here; without the mapping
        // the window would get no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, aDLLiteService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 rounds of a 20 ms sleep plus a main-looper idle, about ten seconds. Background
     * threads advance during the sleep, and the results they post run during the idle. A false
     * condition at the end fails the test.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    void track(String base, String code) {
        // ttc is the count of the tcN entries that follow, here one. commit writes synchronously,
        // so the value is stored before the window reads it.
        app.getSharedPreferences("pref3", 0).edit().putString("fc", base).putInt("ttc", 1).putString("tc0", code).commit();
    }

    @Test
    public void showsTheCardOfAPairDownloadedFromTheServer() throws Exception {
        track("USD", "EUR");
        CardFlowWnd wnd = Robolectric.buildActivity(CardFlowWnd.class).setup().get();
        waitFor(() -> wnd.coverFlow.getAdapter().getCount() == 1);
        assertEquals("EUR", wnd.cachedResult.get(0).to);
        // num is 14, the same count the cached file name in the next test carries.
        assertEquals(14, wnd.cachedResult.get(0).num);
    }

    @Test
    public void aCachedPairNeedsNoDownload() throws Exception {
        track("USD", "GBP");
        // With the server down, only the cache file below can supply the card.
        server.stop();
        // The file name and JSON must match what the window looks up for today's USD/GBP entry of
        // 14. A hit means no download, which historyFrom staying null confirms.
        try (FileWriter out = new FileWriter(new File(app.getCacheDir(), "h_USD_GBP_14_" + SystemHelper.encodeToday()))) {
            out.write("{\"base\":" + SystemHelper.encodeToday() + ",\"num\":14,\"from\":\"USD\",\"to\":\"GBP\",\"history\":[[1,0.79,0.8]]}");
        }
        CardFlowWnd wnd = Robolectric.buildActivity(CardFlowWnd.class).setup().get();
        waitFor(() -> wnd.coverFlow.getAdapter().getCount() == 1);
        assertEquals("GBP", wnd.cachedResult.get(0).to);
        assertNull(service.historyFrom);
    }

    @Test
    public void refreshReloadsNewRatesAndThenReportsThemUpToDate() throws Exception {
        track("USD", "EUR");
        CardFlowWnd wnd = Robolectric.buildActivity(CardFlowWnd.class).setup().get();
        waitFor(() -> wnd.coverFlow.getAdapter().getCount() == 1);
        // The first refresh finds newer rates and ends with one toast, then rebuilds the cards.
        // The second finds the same database and ends with the other toast. The two toasts tell a
        // reload apart from an up-to-date reply.
        wnd.onOptionsItemSelected(new RoboMenuItem(R.id.card_flow_refresh));
        waitFor(() -> !wnd.isUpdating);
        // The progress dialog is the last dialog shown, so the refresh ran with it up.
        assertSame(wnd.progressDialog, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.sent_xxx_feedback_program_will_restart), ShadowToast.getTextOfLatestToast());
        // cardSettings becomes valid once the downloaded rates are loaded.
        assertTrue(wnd.cardSettings.valid);
        waitFor(() -> wnd.coverFlow.getAdapter().getCount() == 1);

        wnd.onOptionsItemSelected(new RoboMenuItem(R.id.card_flow_refresh));
        waitFor(() -> !wnd.isUpdating);
        assertEquals(app.getString(R.string.sent_xxx_feedback_program_will_show), ShadowToast.getTextOfLatestToast());
    }
}
