/*
 * Provides one shared instance whose executor runs each task on the main thread, plus pool sizes
 * derived from the processor count.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class AppExecutors {
    public static final AppExecutors INSTANCE;

    static {
        AppExecutors cls = new AppExecutors();
        INSTANCE = cls;
    }

    public static final int CORE_POOL_SIZE;
    public static final int MAX_POOL_SIZE;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // With 4 processors, CORE_POOL_SIZE is 5 and MAX_POOL_SIZE is 9.
        CORE_POOL_SIZE = availableProcessors + 1;
        MAX_POOL_SIZE = availableProcessors * 2 + 1;
    }

    public final Executor mainThreadExecutor;

    public AppExecutors() {
        this.mainThreadExecutor = new MainThreadExecutor();
    }

    public static class MainThreadExecutor implements Executor {
        @Override
        public void execute(final Runnable command) {
            // A Handler is created per call, and the command is posted to run later on the main
            // thread, never inline, even when the caller is already there.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(command);
        }
    }
}
