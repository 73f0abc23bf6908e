package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * A {@link Thread} factory for the heartbeat information executor.
 */
public final class DaemonThreadFactory implements ThreadFactory {
    /**
     * One shared instance; the factory keeps no state.
     */
    public static final DaemonThreadFactory INSTANCE = new DaemonThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        // Every thread gets this same fixed name.
        final Thread ret = new Thread(r, "heartbeat-information-executor");
        ret.setDaemon(true);
        return ret;
    }
}
