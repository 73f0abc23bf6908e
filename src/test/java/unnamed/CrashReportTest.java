/*
 * Checks that an uncaught exception on a background thread named worker reaches the report file as
 * a crash line naming the thread and the exception.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void backgroundCrashReachesTheReportFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestStores.fresh(ctx);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("bg boom");
        }, "worker");
        thread.start();
        // join waits until the thread has died, so the crash line is expected in the report by the
        // time it is read.
        thread.join();
        File report = Log2.primary.createLogFile(ctx);
        String text = new String(Files.readAllBytes(report.toPath()));
        assertTrue(text, text.contains(" * crash, thread=worker, e=java.lang.IllegalStateException: bg boom"));
    }
}
