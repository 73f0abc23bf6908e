package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs work on the main thread once its queue is idle. */
public final class IdleAction implements Executor {
    public static final IdleAction INSTANCE = new IdleAction();

    @Override
    public void execute(final Runnable command) {
        new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(() -> {
            command.run();
            return false;
        }));
    }
}
