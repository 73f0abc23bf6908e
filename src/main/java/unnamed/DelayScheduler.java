/*
 * Contract for resuming a suspended continuation once a given number of milliseconds has passed.
 */
package unnamed;

public interface DelayScheduler {

    void scheduleResume(long delayMillis, CancellableContinuation<? super Unit> continuation);
}
