/*
 * Drives MainWnd, the launcher's splash, through the paused main looper. opened advances the clock
 * a fixed time and returns the next activity the splash started, or null if none. The window it
 * opens depends on the default preferences agree_dcm and main_wnd and on the intent extras isw,
 * fc, tc and exit. Tests that must skip the disclaimer set agree_dcm themselves before building
 * the splash.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;
import com.lorsaza.gphone.aCurrency.SimpleWnd.SimpleWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import unnamed.CurrencyPrefs;
import unnamed.SplashActivity;

/**
 * The launch chain of the launcher. No test destroys the splash: its onDestroy ends the process
 * 954 ms later on a build without the release signature.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The default preferences are the ones the splash writes agree_dcm to when the disclaimer is
     * accepted.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Runs the main looper for the given time and returns the window the splash opened. */
    static Intent opened(Activity splash, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(splash).getNextStartedActivity();
    }

    static Intent launch(Intent intent) {
        // 500 ms suffices when no dialog holds the chain back.
        return opened(Robolectric.buildActivity(MainWnd.class, intent).setup().get(), 500);
    }

    @Test
    public void aFreshInstallAsksForTheDisclaimerThenShowsWhatsNewAndTheCards() {
        ActivityController<MainWnd> ctrl = Robolectric.buildActivity(MainWnd.class).setup();
        MainWnd splash = ctrl.get();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals("file:///android_asset/disclaimer.htm", shadowOf(((SplashActivity.DisclaimerDialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(SplashActivity.DisclaimerDialogFragment.TAG)).mWebView).getLastLoadedUrl());
        // While the disclaimer is up, nothing opens even after a full second.
        assertNull(opened(splash, 1000));

        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting starts AboutWnd within 100 ms with sp set to 1 and stores the agreement.
        Intent about = opened(splash, 100);
        assertEquals(AboutWnd.class.getName(), about.getComponent().getClassName());
        assertEquals(1, about.getIntExtra("sp", 0));
        assertTrue(prefs.getBoolean("agree_dcm", false));

        // Back from the what's-new page, the chain goes on to the main window.
        ctrl.pause().stop();
        // The splash is paused and stopped as if the about page covered it, gets the page's
        // cancelled result, and resumes; resuming continues the chain.
        shadowOf(splash).receiveResult(about, Activity.RESULT_CANCELED, null);
        ctrl.restart().resume();
        Intent main = opened(splash, 1000);
        assertEquals(CardFlowWnd.class.getName(), main.getComponent().getClassName());
        // The card window opens with top set, and the splash finishes after handing over.
        assertTrue(main.getBooleanExtra("top", false));
        assertTrue(splash.isFinishing());
        assertEquals(1, PrefActivity.getUseCount(splash));

        // The next start shows neither the disclaimer nor what's new.
        ShadowDialog.reset();
        // ShadowDialog was reset just before, so the null check below covers only dialogs from
        // this second launch.
        assertEquals(CardFlowWnd.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theListSettingAndAWidgetPickTheWindow() {
        // With the disclaimer already accepted, main_wnd set to true makes the converter list the
        // main window.
        prefs.edit().putBoolean("agree_dcm", true).putBoolean("main_wnd", true).commit();
        PrefActivity.shouldShowAbout(RuntimeEnvironment.getApplication());
        assertEquals(CurrencyListWnd.class.getName(), launch(new Intent()).getComponent().getClassName());

        // A widget launch with isw goes to SimpleWnd, keeps the target and adds a 14-day range.
        Intent simple = launch(new Intent().putExtra("isw", true).putExtra("fc", "USD").putExtra("tc", "JPY"));
        assertEquals(SimpleWnd.class.getName(), simple.getComponent().getClassName());
        assertEquals("JPY", simple.getStringExtra("tc"));
        assertEquals(14, simple.getIntExtra("hd", 0));
    }

    @Test
    public void aWidgetLaunchBeforeTheDisclaimerOpensTheWidgetWindowOnceAgreed() {
        PrefActivity.shouldShowAbout(RuntimeEnvironment.getApplication());
        // A widget launch still shows the disclaimer first, and accepting it opens the widget
        // window directly.
        MainWnd splash = Robolectric.buildActivity(MainWnd.class, new Intent().putExtra("isw", true)
                .putExtra("fc", "USD").putExtra("tc", "JPY")).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SimpleWnd.class.getName(), opened(splash, 1000).getComponent().getClassName());
    }

    /** The app's other edition, serving its currency list. */
    public static class FreeEdition extends CurrencyListProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Writes a temporary file in the SharedPreferences XML format, with base CHF and
                // one target NZD, and serves it read-only. An IOException becomes
                // FileNotFoundException, the only checked exception openFile declares.
                File list = File.createTempFile("pref3", ".xml");
                Files.write(list.toPath(), ("<map><string name=\"fc\">CHF</string><int name=\"ttc\" value=\"1\" />"
                        + "<string name=\"tc0\">NZD</string></map>").getBytes());
                return ParcelFileDescriptor.open(list, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException();
            }
        }
    }

    @Test
    public void theCurrencyListComesOverFromTheFreeEdition() {
        // Registers the provider under this authority; the assertions show getCurrencyConfig then
        // carries CHF and NZD from the served file.
        Robolectric.buildContentProvider(FreeEdition.class).create("com.lorsaza.gphone.aCurrency");
        CurrencyPrefs list = CurrencyApplication.getInstance2().getCurrencyConfig();
        assertEquals("CHF", list.currencyCode);
        assertEquals(Arrays.asList("NZD"), list.currencyCodes);
    }

    @Test
    public void theExitExtraLeaves() {
        // The exit extra makes the splash finish at once, with no window opened and no dialog
        // shown.
        MainWnd splash = Robolectric.buildActivity(MainWnd.class, new Intent().putExtra("exit", true)).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(opened(splash, 1000));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
