/*
 * Each test opens PrefActivity after TestStores.startProcess has readied WorkManager. It then
 * works the preferences of the proxied settings fragment, either by setting a ListPreference value
 * directly or by calling a preference's click listener through click. Results are read back
 * through PrefActivity's static getters, named preference files, the shadow activity's started
 * intents and the latest dialog. The pref and click helpers need openSettings to have run, because
 * they reach the fragment through wnd. Every click idles the main looper, so work the listener
 * posts is finished before the asserts.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lorsaza.gphone.aCurrency.AppWidget.Provider;
import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.LocaleManager;
import unnamed.LocalePreferenceStore;
import unnamed.PreferenceFragmentProxy;
import unnamed.TestStores;

/**
 * The settings window as the user works it: a changed setting read back through PrefActivity's
 * getter, a backup restored after a change, a link that no app can open, and a language picked
 * from the language dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {
    /**
     * A fresh directory for each test, removed afterwards. It serves as the export path and as the
     * root of the registered storage volume.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PrefActivity wnd;
    private SharedPreferences prefs;

    @Before
    public void openSettings() throws Exception {
        // The app's startup provider, which starts WorkManager; Robolectric does not create it.
        TestStores.startProcess(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the fragment and its
        // preferences exist before pref looks them up.
        wnd = Robolectric.buildActivity(PrefActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(wnd);
    }

    /**
     * Casts the proxy's fragment to SettingsFragment to search it by key. An unknown key gives
     * null, and click then fails on it.
     */
    private Preference pref(String key) {
        return ((PreferenceFragmentProxy.SettingsFragment) wnd.getPreferenceFragmentProxy().getPreferenceFragment())
                .findPreference(key);
    }

    private void click(String key) {
        Preference p = pref(key);
        // Calls the listener itself rather than clicking a list row, so a preference with no click
        // listener throws here.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        // Runs what the listener posted, such as dialogs, file writes or started activities,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedWidgetPeriodIsReadBackAndReschedulesTheDownload() throws Exception {
        // Registers one Provider widget with the shadow AppWidgetManager before the update period
        // is changed.
        shadowOf(AppWidgetManager.getInstance(wnd)).createWidget(Provider.class, R.layout.widget_currency_time_slogan15);
        ListPreference period = (ListPreference) pref("widget_auto_update");
        // "6" is the value the preference holds on a fresh install.
        assertEquals("6", period.getValue());
        period.setValue("12");
        // The stored string "12" comes back from the getter as the int 12.
        assertEquals(12, PrefActivity.getInterval(wnd));

        // get() waits on the future for the unique work named by AutoDownloadWorker.TAG. Its first
        // entry is the scheduled download.
        List<WorkInfo> work = WorkManager.getInstance(wnd).getWorkInfosForUniqueWork(AutoDownloadWorker.TAG).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // A period of "0" turns the download off, so the same unique work reads CANCELLED.
        period.setValue("0");
        work = WorkManager.getInstance(wnd).getWorkInfosForUniqueWork(AutoDownloadWorker.TAG).get();
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }

    @Test
    public void backupThenChangeThenRestore() throws Exception {
        // commit() writes synchronously, so the export that follows already sees the folder.
        prefs.edit().putString("io_path", folder.getRoot().getPath()).commit();
        ((ListPreference) pref("max_fraction_digits")).setValue("2");
        // A second preference file, holding a string and a float, checks that the backup covers
        // more than the default file.
        wnd.getSharedPreferences("pref3", 0).edit().putString("fc", "JPY").putFloat("fv", 2.5f).commit();

        click("export");
        // The backup is written into an "export" subfolder of io_path.
        assertTrue(new File(folder.getRoot(), "export/" + PrefActivity.BACKUP_FILE).isFile());

        ((ListPreference) pref("max_fraction_digits")).setValue("5");
        // Both files change after the export, so only a restore can bring back 2 and "JPY".
        wnd.getSharedPreferences("pref3", 0).edit().putString("fc", "USD").commit();

        // Import asks for confirmation first. The positive button accepts it, and the idle then
        // lets the restore finish.
        click("import");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, PrefActivity.getMaxFractionDigits(wnd));
        assertEquals("JPY", wnd.getSharedPreferences("pref3", 0).getString("fc", null));
        assertEquals(2.5f, wnd.getSharedPreferences("pref3", 0).getFloat("fv", 0), 0);
        // After a restore the app opens the main card window. Its class is compared by name.
        Intent main = shadowOf(wnd).getNextStartedActivity();
        assertEquals("com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd", main.getComponent().getClassName());
    }

    @Test
    public void pickedFolderIsKeptAsTheExportPath() {
        // Registers a mounted, primary, emulated volume rooted at the temp folder for the folder
        // picker to offer.
        shadowOf(wnd.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                folder.getRoot(), "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        click("io_path");
        // The recorded request is reused when the result is delivered, so the result reaches the
        // same request.
        Intent pick = shadowOf(wnd).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // A tree URI on the external storage documents provider for the folder "Backups" on the
        // primary volume.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Backups");
        shadowOf(wnd).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));

        // The export path is kept as the tree URI's string, not as a file system path.
        assertEquals(tree.toString(), PrefActivity.getExportPath(wnd));
    }

    @Test
    public void aboutEntryOpensTheAboutPage() {
        click("about");
        Intent about = shadowOf(wnd).getNextStartedActivity();
        // The intent from the click is used to build AboutWnd. Its web view loads the about page
        // from the bundled assets.
        WebView page = Robolectric.buildActivity(AboutWnd.class, about).setup().get().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/about.htm", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyWithNoBrowserSaysNoAppCanOpenIt() {
        // With activity checking on, startActivity throws when nothing resolves the intent. With
        // no browser installed the link fails, and the app shows its error dialog instead.
        shadowOf(wnd.getApplication()).checkActivities(true);
        click("privacy_policy");
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is an androidx AlertDialog, so its title view uses appcompat's id.
        assertEquals("Error", ((TextView) dlg.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("No app can open it.", ((TextView) dlg.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pickedLanguageIsSavedAppliedAndTheMainWindowReopens() {
        click("sel_lang");
        // The row to tap is the position of "de" in LOCALES, which assumes the dialog lists
        // locales in that order.
        int de = Arrays.asList(LocalePreferenceStore.LOCALES).indexOf("de");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(de);
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is saved in the preference file MyLocalePicker under the key "locale".
        assertEquals("de", wnd.getSharedPreferences("MyLocalePicker", 0).getString("locale", null));
        assertEquals("de", LocaleManager.getContextLocale(wnd.getApplicationContext()).getLanguage());
        // The main window is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent main = shadowOf(wnd.getApplication()).getNextStartedActivity();
        assertEquals("com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd", main.getComponent().getClassName());
    }
}
