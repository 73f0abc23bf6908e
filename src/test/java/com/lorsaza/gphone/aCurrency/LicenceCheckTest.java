/*
 * Starts a RateUpdateTask on the Robolectric application and checks that, after one simulated
 * second on the main looper, its listener has reported failure and nothing else.
 */
package com.lorsaza.gphone.aCurrency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    @Test
    public void licenceCheckIsRefused() {
        // Records each callback that fires, in order. A second call would join both words, and no
        // call would leave it empty; either way the assertion fails.
        final StringBuilder outcome = new StringBuilder();
        new RateUpdateTask().start(RuntimeEnvironment.getApplication(), new UpdateTaskBase.Listener() {
            @Override
            public void onSuccess() {
                outcome.append("success");
            }

            @Override
            public void onFailure() {
                outcome.append("failure");
            }
        });
        // Posted callbacks run only while the main looper is idled. A callback due after this
        // simulated second counts as neither outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("failure", outcome.toString());
    }
}
