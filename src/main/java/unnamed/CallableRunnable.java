/*
 * Runs a Callable and reports its outcome to a SafeFileTask. The value goes through setResult, a
 * CancellationException through ensureCancellable and any other Exception through setException;
 * Throwables that are not Exceptions escape run.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public final class CallableRunnable implements Runnable {
    public final SafeFileTask future;
    public final Callable task;

    public CallableRunnable(SafeFileTask future, Callable task) {
        this.future = future;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            final Object result = task.call();
            future.setResult(result);
        } catch (CancellationException ex) {
            future.ensureCancellable();
        } catch (Exception ex) {
            future.setException(ex);
        }
    }
}
