/*
 * The start test hands the download service's binder to bindService and launches MainWnd. It then
 * follows what the splash starts: it taps Agree on a showing dialog, sends Back from AboutWnd when
 * that page comes next, and finally builds whichever activity the splash started last.
 * waitForWindow polls the splash's started intents while advancing the main looper. print walks a
 * view tree depth first and writes what is visible. The server URL goes into a system property
 * before any window is built.
 */
package com.lorsaza.gphone.aCurrency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;
import com.lorsaza.gphone.aCurrencyPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import rateserver.RateServer;
import unnamed.HistoryEntry;
import unnamed.RateSet;

/**
 * The README's start command (mvn -q test -Dtest=StartRunner): starts the app as a user does,
 * from the launcher, with the stand-in rate server, and prints each screen's visible texts. On a
 * fresh install the user agrees to the disclaimer and goes back from the what's-new page. The
 * splash is never destroyed: without the release signature that ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    static void print(String title, View root) throws Exception {
        // Idles first, so pending layout and posted work are done before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("==== " + title);
        print(root);
    }

    static void print(View v) throws Exception {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) return;
        if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            try (InputStream in = v.getContext().getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
                // The head is removed across line breaks so its title and style text are not
                // printed. fromHtml then turns the body into plain text.
                String page = new String(in.readAllBytes(), "UTF-8").replaceAll("(?s)<head>.*</head>", "");
                System.out.println(Html.fromHtml(page).toString().trim());
            }
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v.getParent() instanceof AdapterView && v.getContext() instanceof CardFlowWnd) {
            // A card is a picture drawn from the card layout: its pair and rate.
            CardFlowWnd w = (CardFlowWnd) v.getContext();
            AdapterView<?> flow = (AdapterView<?>) v.getParent();
            // The card's entry is found from its position in the flow. Its rate uses the last
            // value in lasts, so an empty lasts throws.
            HistoryEntry e = (HistoryEntry) flow.getItemAtPosition(flow.getPositionForView(v));
            System.out.println("[card] " + w.getString(R.string.card_pair, e.from, e.to) + "  "
                    + RateSet.formatRate(w.cardSettings.getRate(e.from, e.to, e.lasts.get(e.lasts.size() - 1))));
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            // An image prints its content description, or "picture" when it has none.
            System.out.println("[" + (v.getContentDescription() != null ? v.getContentDescription() : "picture") + "]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Tries up to 100 rounds of 100 simulated milliseconds, ten seconds in all, and returns null
     * if the splash starts nothing in that time.
     */
    static Intent waitForWindow(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void start() throws Exception {
        // Port 0 is handed to RateServer. The data file path is relative to the directory the
        // tests run in.
        RateServer server = new RateServer(0, new File("stubs/rateserver/rate-data.txt"));
        // The app reads the server address from this property, so it is set before MainWnd is
        // built.
        System.setProperty("acurrency.server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        aDLLiteService service = Robolectric.setupService(aDLLiteService.class);
        // Makes bindService to aDLLiteService deliver this service's binder, since Robolectric
        // does not connect bindings by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, aDLLiteService.class), service.onBind(new Intent()));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainWnd.class);
        ActivityController<MainWnd> splash = Robolectric.buildActivity(MainWnd.class, launcher).setup();
        print("MainWnd", splash.get().getWindow().getDecorView());
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Only a fresh install shows the disclaimer, so a missing or dismissed dialog is passed
        // over.
        if (dlg != null && dlg.isShowing()) {
            print("disclaimer dialog", dlg.getWindow().getDecorView());
            System.out.println("---- tap Agree");
            ((AlertDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent next = waitForWindow(splash.get());
        if (next != null && AboutWnd.class.getName().equals(next.getComponent().getClassName())) {
            // Pauses and stops the splash, as the system does when AboutWnd covers it.
            splash.pause().stop();
            ActivityController<AboutWnd> about = Robolectric.buildActivity(AboutWnd.class, next).setup();
            print("AboutWnd", about.get().getWindow().getDecorView());
            System.out.println("---- press Back");
            about.get().onBackPressed();
            // Back from AboutWnd gives the splash RESULT_CANCELED for the request it made.
            // Restarting and resuming the splash then lets it go on to the next window.
            shadowOf(splash.get()).receiveResult(next, Activity.RESULT_CANCELED, null);
            splash.restart().resume();
            next = waitForWindow(splash.get());
        }
        // If no window started in time, next is null and this line throws.
        Class<? extends Activity> main = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity wnd = Robolectric.buildActivity(main, next).setup().get();
        // Fifty rounds of a real 100 ms sleep and 100 ms of main-looper time. The sleep gives
        // background downloads real time to run, and the idle runs the callbacks they post.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(main.getSimpleName(), wnd.getWindow().getDecorView());
        server.stop();
    }
}
