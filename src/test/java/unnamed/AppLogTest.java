/*
 * Tests the app log through its entry points. Lines written by DebugLog and Log2 come back from
 * LogBuffer with a time stamp each, and an error line carries its exception and stack trace. The
 * report file from createLogFile holds the same text, and the buffer keeps only the newest 200
 * lines. The @Before step gives each test empty stores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    @Before
    public void fresh() {
        TestStores.fresh(RuntimeEnvironment.getApplication());
    }

    @Test
    public void linesComeBackInTheLogAndTheReportFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DebugLog.log(ctx, "d/l db start");
        Log2.logError(ctx, "get: general err", new IllegalStateException("boom"), true);
        String text = LogBuffer.readMainLog(ctx);
        // Each line begins with a two-digit stamp of slashes and colons. The error line adds ",
        // e=" and the exception, then a "---" line, then the stack trace, which (?s) matches to
        // the end.
        assertTrue(text, text.matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d d/l db start\n"
                + "\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d get: general err, e=java.lang.IllegalStateException: boom\n---\n"
                + "java.lang.IllegalStateException: boom\n\tat (?s).*"));
        File report = Log2.primary.createLogFile(ctx);
        assertEquals(new File(ctx.getDir("log", 0), "_run.log.txt"), report);
        // The report is the buffer text followed by a row of equals signs with no newline after
        // it.
        assertEquals(text + "==============================", new String(Files.readAllBytes(report.toPath())));
    }

    @Test
    public void keepsTheLastMaxSizeLines() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 205; i++) Log2.log(ctx, "line " + i);
        String[] lines = LogBuffer.readMainLog(ctx).split("\n");
        assertEquals(200, lines.length);
        assertTrue(lines[0].endsWith(" line 5"));
        assertTrue(lines[199].endsWith(" line 204"));
    }
}
