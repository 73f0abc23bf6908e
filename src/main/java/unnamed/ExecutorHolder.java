package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide executors, built once through the static INSTANCE.
 */
public final class ExecutorHolder {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();
    public final ExecutorService backgroundExecutor;
    public final ScheduledExecutorService scheduler;
    public final Executor serialExecutor;

    /**
     * Runs a task on the calling thread while nesting on that thread stays shallow, and hands
     * deeper calls to the background pool so the stack stays bounded.
     */
    public static class NestingLimitExecutor implements Executor {
        // Thread-local track of nesting depth
        public ThreadLocal<Integer> depth = new ThreadLocal<>();
        @Override
        public void execute(Runnable command) {
            Integer currentDepth = depth.get();
            int newDepth = (currentDepth == null ? 0 : currentDepth) + 1;
            depth.set(newDepth);
            try {
                // The outermost call has depth 1, so up to 15 nested levels run inline and the
                // 16th is queued.
                if (newDepth <= 15) {
                    // Execute inline for shallow recursion
                    command.run();
                } else {
                    // Delegate to the background executor
                    INSTANCE.backgroundExecutor.execute(command);
                }
            } finally {
                // Runs even if the task throws, so the depth counter stays balanced.
                decrementDepth();
            }
        }

        /**
         * Mark a task as finished by decrementing the depth counter.
         * Thread-local storage is used to track nested calls per thread.
         * 
         * @return The updated depth counter.
         */
        public final int decrementDepth() {
            Integer currentDepth = depth.get();
            int newDepth = (currentDepth == null ? 0 : currentDepth) - 1;
            // Removing the value at zero leaves no entry behind on reused threads.
            if (newDepth == 0) {
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;
        }
    }

    public ExecutorHolder() {
        // Creates a thread pool of appropriate size if running in android.
        // If not running in android, creates a cached thread pool.
        final ExecutorService threadPool;

        String runtimeName = System.getProperty("java.runtime.name");
        // A missing runtime-name property counts as not Android.
        boolean isAndroid = runtimeName != null && runtimeName.toLowerCase(Locale.US).contains("android");
        
        if (!isAndroid) {
            threadPool = Executors.newCachedThreadPool();
        } else {
            final int corePoolSize = AppExecutors.CORE_POOL_SIZE;
            final int maximumPoolSize = AppExecutors.MAX_POOL_SIZE;
            final int keepAliveTime = 1;

            // With an unbounded queue, the pool does not grow past the core size; extra tasks wait
            // in the queue.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    corePoolSize,
                    maximumPoolSize,
                    keepAliveTime, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Idle core threads also exit after one second, so an idle pool holds no threads.
            executor.allowCoreThreadTimeOut(true);
            threadPool = executor;
        }

        this.backgroundExecutor = threadPool;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.serialExecutor = new NestingLimitExecutor();
    }
}
