/*
 * Checks the log window under Robolectric. The tests cover three cases: a logged line shows in the
 * text view; the email menu item sends a report with the log file attached; and a device with no
 * mail app gets a message dialog. Each test starts from fresh stores and a simulated process
 * start. Asynchronous work is awaited with CardFlowWndTest.waitFor.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.Log.AppLogWnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.Log2;
import unnamed.TestStores;

@RunWith(RobolectricTestRunner.class)
public class AppLogWndTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestStores.fresh(app);
        // as at the process start on a device: the startup initializers (WorkManager among them)
        TestStores.startProcess(app);
        // and the shared storage that a phone has
        ShadowEnvironment.addExternalDir("emulated/0");
    }

    @Test
    public void loggedLinesShowInTheWindow() throws Exception {
        Log2.log(app, "rates downloaded");
        AppLogWnd wnd = Robolectric.buildActivity(AppLogWnd.class).setup().get();
        TextView log = wnd.findViewById(R.id.mesg_tv);
        // The text fills in asynchronously, so waiting for the "main" heading keeps the test from
        // asserting on an empty view.
        CardFlowWndTest.waitFor(() -> log.getText().toString().startsWith("main"));
        String text = log.getText().toString();
        // The expected shape is a "main" heading, a rule, one line stamped dd/dd/dd dd:dd:dd
        // followed by the message, and a closing rule. The digits are matched by pattern because
        // the time varies.
        assertTrue(text, text.matches("main\n===========\n\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d rates downloaded\n==========="));
    }

    @Test
    public void theEmailCommandSendsTheReportWithTheLogFile() throws Exception {
        Log2.log(app, "rates downloaded");
        AppLogWnd wnd = Robolectric.buildActivity(AppLogWnd.class).setup().get();
        shadowOf(wnd).clickMenuItem(R.id.email);
        // The report is sent asynchronously, so the test waits until an activity start has been
        // recorded before taking it.
        CardFlowWndTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[] { "support@app.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(wnd.getString(R.string.app_name) + " log", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Please describe the problem:\n\n") && body.contains("pkg:" + app.getPackageName())
                && body.contains("in multi-wnd mode:F"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is served through the app's FileProvider under the "log" path. It maps to
        // the _run.log.txt file that the next line reads from the app's "log" directory.
        assertEquals("content://" + app.getPackageName() + ".FileProvider/log/_run.log.txt", stream.toString());
        String file = new String(Files.readAllBytes(new File(app.getDir("log", 0), "_run.log.txt").toPath()));
        // (?s) lets .* match across newlines, so the file may hold other sections before and after
        // the main log block.
        assertTrue(file, file.matches("(?s).*\n=== main log ===\n[^\n]* rates downloaded\n.*=== end of main log ===\n.*"));
    }

    @Test
    public void withNoMailAppTheWindowSaysSo() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails, and that
        // drives the no-mail-app path.
        shadowOf(app).checkActivities(true);
        AppLogWnd wnd = Robolectric.buildActivity(AppLogWnd.class).setup().get();
        shadowOf(wnd).clickMenuItem(R.id.email);
        CardFlowWndTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(wnd.getString(R.string.no_email_app), message.getText().toString());
    }
}
