/*
 * Drives the home-screen widget code under Robolectric. Each test starts a RateServer on a free
 * port and publishes its URL through the acurrency.server.url system property. It then runs the
 * download job or service and reads the views that ShadowAppWidgetManager builds for a widget id.
 * start installs a one-entry package signature before TestStores.startProcess runs. stop clears
 * both system properties and stops the server, so no later test inherits a URL to a stopped port.
 * The helpers pump the paused main looper while background threads or fragment transactions
 * finish.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import afzkl.development.colorpickerview.frg.ColorPickerDlgFrg;

import com.lorsaza.gphone.aCurrency.CardFlowWndTest;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import rateserver.RateServer;
import unnamed.TestStores;

/**
 * The home-screen widgets against the stand-in rate server. The build is not signed with the
 * maker's key, so the signature gate leaves the rate texts blank: the tests stand behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private RateServer server;
    private CurrencyApplication app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port, so url() is only known after construction and
        // is published on the next line.
        server = new RateServer(0, new File("stubs/rateserver/rate-data.txt"));
        System.setProperty("acurrency.server.url", server.url());
        // Gallery selections report after layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = CurrencyApplication.getInstance2();
        // Signed, as every installed build is, but with another key than the maker's.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A SigningInfo made through Shadow is attached so that signature reads on this package
        // see exactly the one signature set on the next line.
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(new Signature[] { new Signature("0a1b2c3d") });
        TestStores.startProcess(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // With this set, getViewFor returns views rebuilt from each update's RemoteViews rather
        // than old views patched in place, so the assertions see the latest full update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @After
    public void stop() {
        System.clearProperty("acurrency.server.url");
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /**
     * Under Robolectric's paused looper, posted callbacks run only when the test idles the looper;
     * this runs every task already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one job of the job service; it blocks until the download's callback on the main looper. */
    private void runJob(Intent work) throws Exception {
        // handleIntent runs on its own thread because it waits for a callback posted to the main
        // looper, and only this test thread idles that looper; calling it here directly would wait
        // forever.
        DownloadJobService service = Robolectric.buildService(DownloadJobService.class).create().get();
        Thread job = new Thread(() -> service.handleIntent(work));
        job.start();
        // At most 1000 rounds of a 10 ms join plus an idle, roughly ten seconds, before the
        // assertion below fails the test.
        for (int i = 0; i < 1000 && job.isAlive(); i++) {
            job.join(10);
            idle();
        }
        assertFalse(job.isAlive());
    }

    /**
     * Returns the first fragment of the given class. A type that is not a DialogFragment but
     * matches throws ClassCastException. A type never added ends in an AssertionError naming it.
     */
    private static DialogFragment dialog(FragmentActivity wnd, Class<?> type) {
        for (Fragment f : wnd.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void configured1x1WidgetShowsItsPairAndColour() throws Exception {
        // The rate set must be valid before the configure window opens, because the target list
        // below is built from its codes.
        runJob(new Intent(DownloadJobService.ACTION_DB));
        assertTrue(app.getSessionState().valid);
        int id = widgets.createWidget(Provider.class, R.layout.widget_currency_time_slogan15);

        Intent start = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Configure1x1 wnd = Robolectric.buildActivity(Configure1x1.class, start).setup().get();
        wnd.onSelected("USD", 0);
        // The target from the currency list: its rows are the rate set's sorted codes.
        wnd.findViewById(R.id.target_button).performClick();
        ListView list = wnd.previewHelper.listView;
        // The JPY row is looked up instead of hard-coded, so the click still lands on JPY if the
        // rate data gains codes that sort before it.
        int jpy = Arrays.asList(wnd.previewHelper.items).indexOf("JPY");
        list.performItemClick(null, jpy, list.getAdapter().getItemId(jpy));
        // Gallery position 1 is what the saved config later shows as time 11. The idle lets the
        // selection report, which with real spinner selection comes only after layout.
        wnd.gallery.setSelection(1);
        idle();
        // The text colour: the colour dialog's swatch opens the picker, whose hex field sets it.
        wnd.findViewById(R.id.color).performClick();
        idle();
        AlertDialog colors = (AlertDialog) dialog(wnd, ConfigColorDlgFrg.class).getDialog();
        colors.findViewById(R.id.exchange_rate).performClick();
        idle();
        AlertDialog picker = (AlertDialog) dialog(wnd, ColorPickerDlgFrg.class).getDialog();
        ((EditText) picker.findViewById(R.id.cpv_hex)).setText("00FF00");
        // Each positive button hands the colour one level up: the picker to the colour dialog,
        // then the colour dialog to the window. Each idle lets the dismissal finish before the
        // next lookup or click.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        wnd.findViewById(R.id.ok_button).performClick();
        idle();

        // Setting the result to OK with the same widget id is how a configure activity tells the
        // launcher to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(wnd).getResultCode());
        assertEquals(id, shadowOf(wnd).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        WidgetPrefs.WidgetConfig config = WidgetPrefs.loadConfig(app, id, 4);
        assertEquals("USD", config.baseCurrency);
        assertEquals("JPY", config.targetCurrency);
        assertEquals(11, config.time);
        // updatedAt matches the server's database time, so the config was stamped from the rates
        // the job downloaded.
        assertEquals(RateServer.dbTime(), config.updatedAt);

        View view = widgets.getViewFor(id);
        TextView amount = view.findViewById(R.id.appWidgetFromValue);
        TextView rate = view.findViewById(R.id.appWidgetToValue);
        // The signature gate blanks both value texts, while the colour and the flag are still
        // applied. 0xFF00FF00 is the hex 00FF00 typed into the picker, with full alpha.
        assertEquals("", amount.getText().toString());
        assertEquals("", rate.getText().toString());
        assertEquals(0xFF00FF00, amount.getCurrentTextColor());
        assertNotNull(((ImageView) view.findViewById(R.id.appWidget2ToFlag)).getDrawable());
    }

    @Test
    public void failedDownloadShowsTheNetworkErrorOn1x1Widgets() throws Exception {
        // The widget exists before the download fails, so the failure update has a widget to
        // reach.
        int id = widgets.createWidget(Provider.class, R.layout.widget_currency_time_slogan15);
        // Stopping the server first makes the job's connection fail.
        server.stop();
        runJob(new Intent(DownloadJobService.ACTION_DB));

        View view = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.network_error),
                ((TextView) view.findViewById(R.id.appWidgetToValue)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.appWidget2WarnIcon).getVisibility());
        assertFalse(app.getSessionState().valid);
    }

    @Test
    public void configured2x2WidgetRefreshesThroughTheDownloadService() throws Exception {
        int id = widgets.createWidget(Provider2x2.class, R.layout.widget_2x2);
        Intent start = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Configure2x2 wnd = Robolectric.buildActivity(Configure2x2.class, start).setup().get();
        wnd.onSelected("EUR", 0);
        wnd.onSelected("USD", 1);
        wnd.findViewById(R.id.button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wnd).getResultCode());
        // Saving the configuration downloads nothing, so updatedAt is still 0 until the service
        // started by the OK click has run.
        assertEquals(0, WidgetPrefs.loadConfig(app, id, 1024).updatedAt);

        ServiceController<DownloadService> controller = null;
        Intent started;
        // Replays every start request the shadow application recorded. The first builds
        // DownloadService from its intent, and later ones reuse the same controller with rising
        // start ids, so all commands reach one instance.
        for (int startId = 1; (started = shadowOf(app).getNextStartedService()) != null; startId++) {
            controller = controller == null ? Robolectric.buildService(DownloadService.class, started).create()
                    : controller.withIntent(started);
            controller.startCommand(0, startId);
        }
        DownloadService service = controller.get();
        // The wake lock is held while the service still has queued work.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Polls, while idling the main looper, until the service's queue drains.
        CardFlowWndTest.waitFor(() -> service.queue.isEmpty());

        assertTrue(app.getSessionState().valid);
        assertEquals(RateServer.dbTime(), WidgetPrefs.loadConfig(app, id, 1024).updatedAt);
        // The history for the curve is refused to a build signed with another key.
        assertNull(app.bus.loadWithFallback(app, app.getSessionState(), -1, Provider2x2.HISTORY_DAYS, "EUR", "USD", true));
        // The widget's background image is a bitmap even though the history lookup above returned
        // null.
        ImageView image = widgets.getViewFor(id).findViewById(R.id.widget4x3Bg);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // Advances the paused clock 30 seconds so delayed work the service posted can run; after
        // that, it has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the service releases the wake lock, which is then checked through the same
        // latest-lock accessor.
        controller.destroy();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(lock.isHeld());
    }
}
