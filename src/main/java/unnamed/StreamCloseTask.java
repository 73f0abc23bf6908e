/*
 * Resets one stream and forgets it. It writes a reset for streamId with code 6 through the
 * connection writer, then removes the id from activeStreams under the connection's lock.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class StreamCloseTask extends NamedRunnable {
    public final Fragment2 connection;
    public final int streamId;
    public final List streamIds;

    public StreamCloseTask(Fragment2 connection, String name, Object[] args, int streamId, List streamIds) {
        super(name, args);
        this.connection = connection;
        this.streamId = streamId;
        this.streamIds = streamIds;
    }

    @Override
    public void doWork() {
        // Throws if the connection has no streamObserver, before anything is written.
        Objects.requireNonNull(this.connection.streamObserver);
        try {
            this.connection.writer.rstStream(this.streamId, 6);
            Fragment2 fragment2 = this.connection;
            // If the write throws an IOException, the removal is skipped and the error is
            // discarded, so the id stays in activeStreams.
            synchronized (fragment2) {
                fragment2.activeStreams.remove(this.streamId);
            }
        } catch (IOException ignored) {
        }
    }
}
