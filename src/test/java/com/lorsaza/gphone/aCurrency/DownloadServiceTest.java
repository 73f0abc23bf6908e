/*
 * Binds aDLLiteService through a ServiceConnection and calls it through the LiteService stub, with
 * downloads going to a RateServer on a free port. bind idles the main looper so onServiceConnected
 * has set liteService before any test runs. Download calls return at once; await polls
 * isDownloading while pumping the main looper. downloadDb passes the session's current update
 * time, so an unchanged database can be answered as up to date.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import rateserver.RateServer;
import unnamed.HistoryCache;
import unnamed.HistoryEntry;
import unnamed.RateSet;

/** The bound download service against the stand-in rate server (stubs/rateserver). */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private RateServer server;
    private CurrencyApplication app;
    private LiteService liteService;

    @Before
    public void bind() throws Exception {
        server = new RateServer(0, new File("stubs/rateserver/rate-data.txt"));
        System.setProperty("acurrency.server.url", server.url());
        app = CurrencyApplication.getInstance2();
        IBinder binder = Robolectric.buildService(aDLLiteService.class).create().get().onBind(new Intent());
        // The shadow application hands this binder to any bindService for the aDLLiteService
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, aDLLiteService.class), binder);
        aDLLiteService.bindDownloadService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                liteService = LiteService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // The connection callback is posted to the main looper, so without this idle liteService
        // would still be null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        System.clearProperty("acurrency.server.url");
        server.stop();
    }

    private void await() throws Exception {
        // Up to 1000 rounds of a 10 ms sleep plus an idle before the assertion below fails.
        for (int i = 0; i < 1000 && liteService.isDownloading(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(liteService.isDownloading());
    }

    private RateSet downloadDb() throws Exception {
        // The session starts invalid. Sending its update time lets the server compare it with its
        // database: the first download reloads, and a repeat with the downloaded time reports up
        // to date.
        liteService.downloadDatabase(app.getSessionState().updateTime);
        await();
        return app.getSessionState();
    }

    @Test
    public void databaseDownloadReloadsRates() throws Exception {
        assertFalse(app.getSessionState().valid);
        RateSet rates = downloadDb();
        assertTrue(liteService.isSucceeded());
        assertFalse(liteService.isUpToDate());
        // 100 USD convert to 92.51 EUR, the 0.9251 rate from the rate data file.
        assertEquals(92.51, rates.convert("USD", "EUR", 100), 1e-9);
    }

    @Test
    public void currentDatabaseIsUpToDate() throws Exception {
        RateSet rates = downloadDb();
        assertEquals(RateServer.dbTime(), rates.updateTime);
        liteService.downloadDatabase(rates.updateTime);
        await();
        assertTrue(liteService.isSucceeded());
        assertTrue(liteService.isUpToDate());
    }

    @Test
    public void unreachableServerFailsWithTheLog() throws Exception {
        server.stop();
        liteService.downloadDatabase(0);
        await();
        assertFalse(liteService.isSucceeded());
        // The message ends with the rs_data_failure text, after whatever log precedes it; the
        // session stays invalid.
        assertTrue(liteService.getErrorMessage().endsWith(app.getString(R.string.rs_data_failure)));
        assertFalse(app.getSessionState().valid);
    }

    @Test
    public void historyDownloadIsReadBackFromCache() throws Exception {
        liteService.downloadHistory("USD", "EUR", 7);
        await();
        // The service returns the history as JSON text; bus.fromJson turns it into an entry, which
        // is then compared day by day with what HistoryCache loads.
        HistoryEntry got = app.bus.fromJson(app, new JSONObject(liteService.getHistoryData()));
        assertEquals(7, got.days.size());
        HistoryEntry cached = new HistoryCache().loadWithFallback(app, app.getSessionState(), -1, 7, "USD", "EUR", false);
        assertEquals(got.days, cached.days);
        // Index 6 is the last of the seven days.
        assertEquals(0.9251, cached.lasts.get(6), 1e-9);
    }

    @Test
    public void hashCodesAndReversedPairsComeFromThePlainPair() throws Exception {
        RateSet rates = downloadDb();
        liteService.downloadHistory("ARS#", "USD", 7);
        await();
        app.bus.fromJson(app, new JSONObject(liteService.getHistoryData()));
        HistoryCache cache = new HistoryCache();
        // After one download of ARS# against USD, the cache answers both the ARS# pair and the
        // reversed plain pair USD/ARS; the expected last values come from the rate data file.
        HistoryEntry hash = cache.loadWithFallback(app, rates, -1, 7, "ARS#", "USD", false);
        assertEquals("ARS#", hash.from);
        assertEquals(1 / 1040.0, hash.lasts.get(6), 1e-12);
        HistoryEntry reversed = cache.loadWithFallback(app, rates, -1, 7, "USD", "ARS", false);
        assertEquals(880.5, reversed.lasts.get(6), 1e-9);
    }
}
