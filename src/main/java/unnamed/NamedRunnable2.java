/*
 * Runs doWork with the current thread renamed to a name formatted once at construction, restoring
 * the previous name in a finally block even when doWork throws.
 */
package unnamed;

public abstract class NamedRunnable2 implements Runnable {
    public final String threadName;

    public NamedRunnable2(String threadName, Object... args) {
        this.threadName = FormatUtil.format(threadName, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            doWork();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void doWork();
}
