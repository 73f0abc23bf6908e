/*
 * Before each test, the application's session rates are set to USD, EUR and JPY, marked valid and
 * current, with a pair of USD against EUR and JPY at an amount of 100. SmartExtSrvc is then
 * created. request delivers an intent to the service as the host would, tagged with the host
 * package, and idles the main looper. lastSent searches the application's broadcasts from newest
 * to oldest for one with the given action addressed to that package, so assertions see the
 * service's latest reply. The remaining tests drive SmartExtPrefWnd, the download path and
 * LiveWareRecv directly.
 */
package com.lorsaza.gphone.aCurrency.se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.Preference;
import android.widget.ListView;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.AppWidget.DownloadJobService;
import com.lorsaza.gphone.aCurrency.aDLLiteService;
import com.lorsaza.gphone.aCurrency.se.widget2.OneCurcPair2x1Widget;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;
import com.sonyericsson.extras.liveware.extension.util.widget.WidgetExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CurrencyPrefs;
import unnamed.RateSet;

/** The SmartWatch extension as its host (the stand-in's broadcasts) sees it. */
@RunWith(RobolectricTestRunner.class)
public class SmartExtensionTest {
    /**
     * Sent as the host extra with every request. Replies are matched against it as their target
     * package.
     */
    private static final String HOST = "com.sonyericsson.extras.smartwatch";
    private CurrencyApplication app;
    private SmartExtSrvc srvc;

    @Before
    public void pairAndRates() {
        // Changes the application's single session state and pair in place, so the service reads
        // these values.
        app = CurrencyApplication.getInstance2();
        RateSet rates = app.getSessionState();
        rates.entries.put("USD", new RateSet.Entry(1, 1, "US Dollar"));
        rates.entries.put("EUR", new RateSet.Entry(0.9251, 0.92, "Euro"));
        rates.entries.put("JPY", new RateSet.Entry(150, 150, "Yen"));
        // The update time is stored in seconds.
        rates.updateTime = System.currentTimeMillis() / 1000;
        rates.valid = true;
        CurrencyPrefs pair = app.getCurrencyConfig();
        pair.currencyCode = "USD";
        pair.currencyCodes.clear();
        pair.currencyCodes.add("EUR");
        pair.currencyCodes.add("JPY");
        // With this amount, the EUR side of the widget shows 100 × 0.9251 = 92.51.
        pair.rate = 100;
        srvc = Robolectric.buildService(SmartExtSrvc.class).create().get();
    }

    private void request(String action, Intent extras) {
        // onStartCommand is called directly, with flags 0 and start id 1, so exceptions the
        // service throws reach the test.
        srvc.onStartCommand(extras.setAction(action).putExtra(ExtensionService.EXTRA_HOST, HOST), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest matching broadcast, or throws AssertionError when there is none. The
     * download test relies on that to prove nothing was shown.
     */
    private Intent lastSent(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction()) && HOST.equals(sent.get(i).getPackage())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("not sent: " + action);
    }

    @Test
    public void widgetShowsThePairsRate() {
        request(ExtensionService.ACTION_WIDGET_START, new Intent()
                .putExtra(ExtensionService.EXTRA_WIDGET_CLASS, OneCurcPair2x1Widget.class.getName())
                .putExtra(ExtensionService.EXTRA_INSTANCE_ID, 1));
        Intent shown = lastSent(BaseWidget.ACTION_SHOW_LAYOUT);
        assertEquals(R.layout.se_widget2_one_curc_pair_2x1, shown.getIntExtra(BaseWidget.EXTRA_LAYOUT, 0));
        Map<Integer, String> texts = new HashMap<>();
        // Each layout item is a Bundle holding the view id under "layout_reference" and its text
        // under "text_from extension".
        for (Parcelable p : shown.getParcelableArrayExtra(BaseWidget.EXTRA_LAYOUT_DATA)) {
            texts.put(((Bundle) p).getInt("layout_reference"), ((Bundle) p).getString("text_from extension"));
        }
        assertEquals("USD", texts.get(R.id.from_cur_id));
        assertEquals("EUR", texts.get(R.id.to_cur_id));
        assertEquals(RateSet.formatRate(0.9251), texts.get(R.id.from_rate));
        // The EUR amount is the pair amount times the rate, 100 × 0.9251 = 92.51, formatted for
        // EUR with 4 and false.
        assertEquals(RateSet.formatAmount("EUR", 92.51, false, 4), texts.get(R.id.to_rate));
    }

    @Test
    public void controlFitsTheHostsDisplayAndATapMovesToTheNextPair() {
        // An API 2 host with one 220×176 display gets an image 220 wide.
        request(ExtensionService.ACTION_CONTROL_START, new Intent()
                .putExtra(ExtensionService.EXTRA_API_VERSION, 2).putExtra(ExtensionService.EXTRA_DISPLAYS, new int[] {220, 176}));
        assertEquals(220, ((Bitmap) lastSent(ControlExtension.ACTION_SHOW_IMAGE).getParcelableExtra(ControlExtension.EXTRA_IMAGE)).getWidth());
        // The SmartWatch 2 control needs a host of API 2.
        request(ExtensionService.ACTION_CONTROL_START, new Intent()
                .putExtra(ExtensionService.EXTRA_API_VERSION, 1).putExtra(ExtensionService.EXTRA_DISPLAYS, new int[] {220, 176, 128, 128}));
        assertEquals(128, ((Bitmap) lastSent(ControlExtension.ACTION_SHOW_IMAGE).getParcelableExtra(ControlExtension.EXTRA_IMAGE)).getWidth());

        // A tap moves the pair index to 1 and redraws the widget image, which is 110 high.
        request(ExtensionService.ACTION_CONTROL_TOUCH, new Intent());
        assertEquals(1, SmartExtPrefWnd.getSwatchIndex(app));
        assertEquals(110, ((Bitmap) lastSent(WidgetExtension.ACTION_SHOW_IMAGE).getParcelableExtra(WidgetExtension.EXTRA_IMAGE)).getHeight());

        // Displays with no API version make the service throw, and request passes the exception
        // on.
        assertThrows(IllegalArgumentException.class, () -> request(ExtensionService.ACTION_CONTROL_START, new Intent()
                .putExtra(ExtensionService.EXTRA_DISPLAYS, new int[] {100, 100})));
    }

    @Test
    public void settingsSaveAndRedrawTheWatchWidget() {
        SmartExtPrefWnd wnd = Robolectric.buildActivity(SmartExtPrefWnd.class).setup().get();
        ListView list = wnd.getListView();
        Preference symbol = wnd.findPreference("show_currency_symbol");
        // Finds the preference's row in the list adapter and clicks it, which turns the symbol
        // setting off.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == symbol) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefActivity.isShowCurrencySymbol(app));
        // Saving the setting also redraws the watch widget, as a new 128-wide image.
        assertEquals(128, ((Bitmap) lastSent(WidgetExtension.ACTION_SHOW_IMAGE).getParcelableExtra(WidgetExtension.EXTRA_IMAGE)).getWidth());
    }

    @Test
    public void outdatedRatesAreDownloadedAndTheWidgetRedrawsWhenDone() {
        // With invalid rates, starting the widget schedules a download job instead of showing a
        // layout.
        app.getSessionState().valid = false;
        request(ExtensionService.ACTION_WIDGET_START, new Intent()
                .putExtra(ExtensionService.EXTRA_WIDGET_CLASS, OneCurcPair2x1Widget.class.getName())
                .putExtra(ExtensionService.EXTRA_INSTANCE_ID, 2));
        assertEquals(DownloadJobService.JOB_ID, app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());
        assertThrows(AssertionError.class, () -> lastSent(BaseWidget.ACTION_SHOW_LAYOUT));
        app.getSessionState().valid = true;
        // The download-finished broadcast, addressed to the app's own package, makes the widget
        // send its layout. lastSent throws if it did not.
        app.sendBroadcast(new Intent(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        lastSent(BaseWidget.ACTION_SHOW_LAYOUT);
    }

    @Test
    public void chargerDockOpensTheAppAndUndockingLeavesIt() {
        LiveWareRecv recv = new LiveWareRecv();
        String name = "com.sonyericsson.extras.extra.ACCESSORY_NAME";
        // Only a charger counts, and its name is matched regardless of case: "Charger" and
        // "CHARGER" both act, while "headset" starts nothing.
        recv.onReceive(app, new Intent("com.sonyericsson.extras.ATTACHED").putExtra(name, "headset"));
        assertNull(shadowOf(app).getNextStartedActivity());
        recv.onReceive(app, new Intent("com.sonyericsson.extras.ATTACHED").putExtra(name, "Charger"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(app.mainClass.getName(), open.getComponent().getClassName());
        // Docking opens the main class without the exit flag. Undocking opens it again with exit
        // set to true.
        assertFalse(open.getBooleanExtra("exit", false));
        recv.onReceive(app, new Intent("com.sonyericsson.extras.DETACHED").putExtra(name, "CHARGER"));
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("exit", false));
    }
}
