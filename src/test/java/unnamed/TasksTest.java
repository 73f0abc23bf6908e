/*
 * Checks the order in which TaskRunner2 calls a callback. On success the order is execute,
 * onStarted, onFinished. When execute throws, onFailed gets the exception and onFinished follows.
 * Each test waits on a latch that onFinished releases.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Synchronized because the callbacks may run on threads other than the test's own.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counted down in onFinished, so a successful await means the last callback has already run.
     */
    final CountDownLatch finished = new CountDownLatch(1);

    TaskRunner2.TaskCallback callback(boolean fail) {
        return new TaskRunner2.BaseTaskCallback() {
            @Override
            public void execute() {
                calls.add("execute");
                if (fail) throw new IllegalStateException("no network");
            }

            @Override
            public void onStarted() {
                calls.add("started");
            }

            @Override
            public void onFailed(Task2<Void> task, Exception e) {
                calls.add("failed: " + e.getMessage());
            }

            @Override
            public void onFinished() {
                calls.add("finished");
                finished.countDown();
            }
        };
    }

    @Test
    public void taskRunsThenReportsStartedAndFinished() throws Exception {
        TaskRunner2.runOn(callback(false), ThreadPools.EXECUTOR);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // onStarted is expected after execute, so it is reported once the work is done and not
        // before it.
        assertEquals(Arrays.asList("execute", "started", "finished"), calls);
    }

    @Test
    public void delayedTaskThatThrowsReportsFailedThenFinished() throws Exception {
        // Runs the failing callback through run with 50 as its second argument. The exception's
        // message must reach onFailed unchanged, and onStarted must not be called.
        TaskRunner2.run(callback(true), 50);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("execute", "failed: no network", "finished"), calls);
    }
}
