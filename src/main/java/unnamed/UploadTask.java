/*
 * Runs one upload attempt for a transport context. Under the uploader's guard it first runs a
 * section over the event store, then checks connectivity: when online it calls logAndUpdateState,
 * otherwise it runs RescheduleSection under the guard. A SynchronizationException from either
 * guarded section schedules another attempt numbered one higher. The callback runs last in every
 * case.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadTask implements Runnable {

    /**
     * Passed unchanged to logAndUpdateState or RescheduleSection; raised by one only when the
     * guard fails.
     */
    public final int attemptNumber;

    /**
     * Runs in the finally block, after success, a synchronization failure, or any other exception,
     * which still propagates afterwards.
     */
    public final Runnable callback;

    public final Uploader uploader;

    public final TransportContext transportContext;

    @Override
    public final void run() {
        final Uploader uploader = this.uploader;
        final TransportContext context = this.transportContext;
        final int attemptNumber = this.attemptNumber;
        final Runnable runnable = this.callback;
        Objects.requireNonNull(uploader);
        try {
            final SynchronizationGuard synchronizationGuard = uploader.guard;
            final EventStore eventStore = uploader.eventStore;
            Objects.requireNonNull(eventStore);
            // Runs before the network check, so a synchronization failure here skips the upload
            // and goes straight to rescheduling.
            synchronizationGuard.runCriticalSection(new androidx.core.view.inputmethod.bma(eventStore, 2));
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager) uploader.context.getSystemService("connectivity")).getActiveNetworkInfo();
            // No active network counts as offline and takes the reschedule path.
            final boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if (connected) {
                uploader.logAndUpdateState(context, attemptNumber);
            } else {
                uploader.guard.runCriticalSection(new RescheduleSection(uploader, context, attemptNumber));
            }

        } catch (final SynchronizationException ex) {

            // Only SynchronizationException is caught here. Example: attempt 3 is scheduled again
            // as attempt 4.
            uploader.workScheduler.schedule(context, attemptNumber + 1);
        } finally {

            runnable.run();
        }
    }

    public UploadTask(final Uploader uploader, final TransportContext transportContext, int attemptNumber, final Runnable callback) {

        this.uploader = uploader;
        this.transportContext = transportContext;
        this.attemptNumber = attemptNumber;
        this.callback = callback;
    }
}
