/*
 * openList writes a four-currency rate file and a "pref3" list before the activity is built: base
 * USD, amount 10, targets EUR and JPY. Every expected row follows from those numbers: with USD at
 * 1, 10 USD gives 5 EUR and 1000 JPY. The helpers render rows through the adapter, pick entries
 * from the latest dialog's list, and press keypad buttons. The signature check closes the window
 * at the first main-looper idle. So each test does its work before that idle and calls
 * assertCheckClosesWindow where it lets the idle happen.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import rateserver.RateServer;
import unnamed.RateSet;

/**
 * The converter list on a small rate set: its rows, the amount entered through the keyboard and a
 * currency picked through the search, the row menu, the Settings item, and rates reloaded through
 * the download service. The window's signature check is posted when it opens and runs at the first
 * idle of the main looper: the tests work behind it and see it close the window.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyListWndTest {
    private ActivityController<CurrencyListWnd> controller;
    private CurrencyListWnd wnd;

    @Before
    public void openList() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The first line is the database time, then one tab-separated line per code with two
        // numeric columns and a name. USD at 1 makes each conversion a plain ratio, for example 10
        // × 0.5 = 5 EUR.
        try (FileWriter out = new FileWriter(new File(RateSet.getRateDir(ctx), RateSet.FILE_NAME))) {
            out.write("1700000000\nUSD\t1\t1\tUS Dollar\nEUR\t0.5\t0.5\tEuro\nGBP\t0.25\t0.25\tPound Sterling\nJPY\t100\t100\tJapanese Yen\n");
        }
        // commit writes synchronously, so onCreate reads amount 10, base USD and the two targets.
        ctx.getSharedPreferences("pref3", 0).edit().putFloat("fv", 10).putString("fc", "USD")
                .putInt("ttc", 2).putString("tc0", "EUR").putString("tc1", "JPY").commit();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, aDLLiteService.class),
                Robolectric.buildService(aDLLiteService.class).create().get().onBind(new Intent()));
        // The activity is created, started and resumed but not made visible, so the toolbar menu
        // is not yet filled; the settings test handles that.
        controller = Robolectric.buildActivity(CurrencyListWnd.class).create().start().resume();
        wnd = controller.get();
    }

    private String row(int pos) {
        // Builds a fresh row view from the adapter rather than reading list children, which need a
        // layout pass first. Returns "code amount", for example "EUR €5.00".
        View v = wnd.listView.getAdapter().getView(pos, null, wnd.listView);
        return ((TextView) v.findViewById(R.id.title)).getText() + " " + ((TextView) v.findViewById(R.id.amount)).getText();
    }

    private void pickMenuItem(int which) {
        // The row and base-row menus are dialogs with a standard android list; which is the item's
        // position, also passed as its id.
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        list.performItemClick(null, which, which);
    }

    private void press(Dialog dlg, int... keys) {
        for (int key : keys) {
            dlg.findViewById(key).performClick();
        }
    }

    /**
     * Checks the window is still open, runs the idle that executes the posted signature check,
     * then sees the window finishing.
     */
    private void assertCheckClosesWindow() {
        assertFalse(wnd.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wnd.isFinishing());
    }

    @Test
    public void listShowsEachTrackedCurrencyConverted() {
        // 10 × 0.5 = 5.00 EUR and 10 × 100 = 1,000.00 JPY, each with its currency symbol and
        // grouping.
        assertEquals("EUR €5.00", row(0));
        assertEquals("JPY ¥1,000.00", row(1));
        assertCheckClosesWindow();
    }

    @Test
    public void amountEnteredThroughKeyboard() {
        wnd.baseRow.performClick();
        pickMenuItem(0);
        // Pending transactions are executed so the shown dialog fragment can be found by its tag;
        // before that, findFragmentByTag returns null.
        wnd.getSupportFragmentManager().executePendingTransactions();
        Dialog dlg = ((DialogFragment) wnd.getSupportFragmentManager().findFragmentByTag("from_curc")).getDialog();
        // The keys type (1+3)*8/2, which OK evaluates to 16 and stores as the base amount. The EUR
        // row becomes 16 × 0.5 = 8.00.
        press(dlg, R.id.OBButton, R.id.OneButton, R.id.PlusButton, R.id.ThreeButton, R.id.CBButton,
                R.id.MultiplyButton, R.id.EightButton, R.id.DivideButton, R.id.TwoButton, R.id.OKButton);
        assertEquals(16, wnd.prefs.rate, 0);
        assertEquals("EUR €8.00", row(0));

        // Keys replace a selection and leave the cursor after what they typed.
        wnd.getSupportFragmentManager().executePendingTransactions();
        // The base row is opened again after the previous dialog's removal has been executed, so
        // the tag lookup below finds the new fragment.
        wnd.baseRow.performClick();
        pickMenuItem(0);
        wnd.getSupportFragmentManager().executePendingTransactions();
        dlg = ((DialogFragment) wnd.getSupportFragmentManager().findFragmentByTag("from_curc")).getDialog();
        ((EditText) dlg.findViewById(R.id.crid_edit)).selectAll();
        // With the whole text selected, 00 replaces it and 5 follows, giving 005, stored as 5.
        press(dlg, R.id.DoubleZeroButton, R.id.FiveButton, R.id.OKButton);
        assertEquals(5, wnd.prefs.rate, 0);

        // An emptied field counts as 0, and the dialog still closes.
        wnd.listView.performItemClick(null, 1, 1);
        // Row 1 opens the target dialog, tagged to_curc rather than from_curc.
        pickMenuItem(0);
        wnd.getSupportFragmentManager().executePendingTransactions();
        dlg = ((DialogFragment) wnd.getSupportFragmentManager().findFragmentByTag("to_curc")).getDialog();
        // After Del the field is empty, and OK still closes the dialog and stores 0.
        press(dlg, R.id.DelButton, R.id.OKButton);
        assertEquals("", ((EditText) dlg.findViewById(R.id.crid_edit)).getText().toString());
        assertEquals(0, wnd.prefs.rate, 0);
        assertCheckClosesWindow();
    }

    @Test
    public void currencyPickedThroughSearch() {
        // Menu item 1 of row 1 opens the currency search dialog.
        wnd.listView.performItemClick(null, 1, 1);
        pickMenuItem(1);
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.filter)).setText("pound");
        // The filter runs on a looper other than the main one. Idling only those loopers applies
        // it without the main idle that would close the window.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // Only now is the main looper idled; the window closes, and the filtered list is read
        // after it.
        assertCheckClosesWindow();
        ListView list = search.findViewById(R.id.search);
        // "pound" matches only the GBP name in the rate file.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        // GBP replaces JPY in row 1: 10 × 0.25 = 2.50.
        assertEquals("GBP £2.50", row(1));
        // Pausing writes the list back to "pref3", where tc1 now holds GBP.
        controller.pause();
        assertEquals("GBP", wnd.getSharedPreferences("pref3", 0).getString("tc1", null));
    }

    @Test
    public void rowMenuSwapsMovesAndKeepsTheLastRow() {
        wnd.listView.performItemClick(null, 1, 1);
        // Item 3 swaps row 1 with the base: JPY becomes the base, and USD shows 10 JPY / 100 =
        // 0.10.
        pickMenuItem(3);
        assertEquals("JPY", wnd.prefs.currencyCode);
        assertEquals("USD $0.10", row(1));
        wnd.listView.performItemClick(null, 0, 0);
        // After the swap the targets are EUR and USD; item 6 on row 0 puts USD first.
        pickMenuItem(6);
        assertEquals("USD", wnd.prefs.currencyCodes.get(0));
        wnd.listView.performItemClick(null, 0, 0);
        // Item 4 deletes a row. The first delete removes USD; the second, on the only row left, is
        // refused with the toast checked below.
        pickMenuItem(4);
        wnd.listView.performItemClick(null, 0, 0);
        pickMenuItem(4);
        assertEquals(wnd.getString(R.string.title_cant_del_singleton), ShadowToast.getTextOfLatestToast());
        assertEquals(1, wnd.listView.getAdapter().getCount());
        // The kept EUR row is 10 JPY × 0.5 / 100 = 0.05 EUR.
        assertEquals("EUR €0.05", row(0));
        assertCheckClosesWindow();
    }

    @Test
    public void settingsItemOpensTheSettings() {
        assertCheckClosesWindow();
        // The toolbar's menu is filled once the window shows.
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        // performIdentifierAction returns true only when a menu item handled the id.
        assertTrue(wnd.GetMainToolbar().getMenu().performIdentifierAction(R.id.card_flow_settings, 0));
        assertEquals(PrefActivity.class.getName(), shadowOf(wnd).getNextStartedActivity().getComponent().getClassName());
    }

    private void reloadFrom(RateServer server) throws Exception {
        // The URL is set just before the reload. The finally block clears it and stops the server
        // even if an assertion fails, so no later test reaches this server.
        System.setProperty("acurrency.server.url", server.url());
        try {
            // The check runs first, so the idles in the polling loop below do not close the window
            // unasserted.
            assertCheckClosesWindow();
            wnd.baseRow.performClick();
            // Item 2 of the base-row menu starts the rate reload through the bound service.
            pickMenuItem(2);
            // Polls up to 1000 times at 10 ms while the service reports a download.
            for (int i = 0; i < 1000 && wnd.liteService.isDownloading(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty("acurrency.server.url");
            server.stop();
        }
    }

    @Test
    public void reloadShowsTheDownloadedRates() throws Exception {
        reloadFrom(new RateServer(0, new File("stubs/rateserver/rate-data.txt")));
        // The downloaded EUR rate is 0.9251, so 10 USD shows as €9.251.
        assertEquals("EUR €9.251", row(0));
    }

    @Test
    public void failedReloadKeepsTheRatesAndTellsWhy() throws Exception {
        RateServer server = new RateServer(0, new File("stubs/rateserver/rate-data.txt"));
        // A stopped server makes the download fail. The rows keep the file's 5.00 EUR, and the
        // toast repeats the service's error message.
        server.stop();
        reloadFrom(server);
        assertEquals("EUR €5.00", row(0));
        assertEquals(wnd.liteService.getErrorMessage(), ShadowToast.getTextOfLatestToast());
    }
}
