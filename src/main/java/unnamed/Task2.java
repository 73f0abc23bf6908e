package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Represents an asynchronous operation.
 *
 * @param <TResult> the type of the result of the task.
 */
public class Task2<TResult> {
    /**
     * Guards every state field and the continuation list; waiters are woken on it.
     */
    public final Object lock = new Object();

    public boolean completed;
    public boolean cancelled;
    public TResult result;
    public Exception error;
    public boolean errorObserved;
    public List<Continuation2<TResult, Void>> continuations = new ArrayList<>();

    public static final ExecutorService executor = ExecutorHolder.INSTANCE.backgroundExecutor;
    public static final Executor immediateExecutor = ExecutorHolder.INSTANCE.serialExecutor;

    /**
     * Tasks that are already completed, with fixed results or cancelled.
     */
    public static Task2<?> NULL_TASK = new Task2<>((Void) null);
    public static Task2<Boolean> TRUE_TASK = new Task2<>(Boolean.TRUE);
    public static Task2<Boolean> FALSE_TASK = new Task2<>(Boolean.FALSE);
    public static Task2<?> CANCELLED_TASK = new Task2<>(true);

    /**
     * Creates a new incomplete Task.
     */
    public Task2() {
    }

    public Task2(TResult result) {
        trySetResult(result);
    }

    /**
     * false gives a completed task with a null result.
     */
    public Task2(boolean cancelled) {
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    /**
     * Runs continuations
     */
    public final void runContinuations() {
        // Called with lock held. Each queued continuation only posts to its executor, and an
        // exception stops the rest. Afterwards the list is null, so continuations may be added
        // only while completed is false.
        synchronized (lock) {
            for (Continuation2<TResult, Void> iterateCont : continuations) {
                try {
                    iterateCont.continueWith(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            continuations = null;
        }
    }

    /**
     * Check if this task faulted.
     */
    public boolean isFaulted() {
        synchronized (lock) {
            return getError() != null;
        }
    }

    /**
     * Check if this task cancelled.
     */
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Completes the task with result
     *
     * @param result the result of the task.
     * @return Returns true if the task successfully completed.<br/>
     * Otherwise return false if the task was already completed.
     */
    public boolean trySetResult(TResult result) {
        synchronized (lock) {
            // Only the first completion wins; later calls change nothing.
            if (completed) {
                return false;
            }
            completed = true;
            this.result = result;
            // Wakes threads waiting on lock for completion.
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    /**
     * Completes the task.
     *
     * @return Returns true if the task successfully completed.<br/>
     * Otherwise return false if the task was already completed.
     */
    public boolean trySetCancelled() {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            cancelled = true;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    /**
     * Runs the continuation with the given executor once this task has completed.
     *
     * @param continuation the continuation to execute when the Task is completed
     * @param executor     the executor to execute the continuation function
     * @param token        the cancellation token to pass to the continuation function
     * @return Returns a task that when completes, continuation will be executed with @executor.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <TContinuationResult> Task2<TContinuationResult> continueWith(
            final Continuation2<TResult, TContinuationResult> continuation,
            final Executor executor, final Object token) {
        // The returned task comes from this wrapper. The continuation runs on executor now if
        // already complete, otherwise when completion runs the queued continuations. An executor
        // failure becomes the returned task's exception.
        final SafeFileTask task = new SafeFileTask(0);
        boolean runContinuation = false;
        synchronized (lock) {
            boolean done;
            // Same monitor, re-entered; the read is already under lock.
            synchronized (lock) {
                done = completed;
            }
            if (!done) {
                continuations.add(new Continuation2<TResult, Void>() {
                    @Override
                    public Void continueWith(Task2<TResult> task1) {
                        try {
                            executor.execute(new TaskRunnable(task, continuation, task1));
                        } catch (Exception e) {
                            task.setException(new TaskExecutorException(e));
                        }
                        return null;
                    }
                });
            } else {
                runContinuation = true;
            }
        }

        // Executed outside the lock, so a direct executor never runs continuation code while
        // holding it.
        if (runContinuation) {
            try {
                executor.execute(new TaskRunnable(task, continuation, this));
            } catch (Exception e) {
                task.setException(new TaskExecutorException(e));
            }
        }

        return (Task2<TContinuationResult>) task.target;
    }

    /**
     * Check the errors that may have occurred running this Task
     * Every error will be observed inside the check method
     *
     * @return error
     */
    public Exception getError() {
        // Reading a non-null error marks it observed; isFaulted goes through here too.
        synchronized (lock) {
            if (error != null) {
                errorObserved = true;
            }
            return error;
        }
    }
}
