/*
 * Runs a continuation against a task and reports the outcome through a SafeFileTask wrapping a
 * Task2. The returned value becomes the result, a CancellationException cancels it, and any other
 * exception becomes its error.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class TaskRunnable implements Runnable {
    
    public final SafeFileTask resultHolder;
    public final Continuation2 callable;
    public final Task2 task;
    
    public TaskRunnable(SafeFileTask resultHolder, Continuation2 callable, Task2 task) {
        this.resultHolder = resultHolder;
        this.callable = callable;
        this.task = task;
    }
    
    @Override
    public void run() {
        try {
            Object result = callable.continueWith(task);
            resultHolder.setResult(result);
        } catch (CancellationException ignored) {
            resultHolder.ensureCancellable();
        } catch (Exception e) {
            resultHolder.setException(e);
        }
    }
}
