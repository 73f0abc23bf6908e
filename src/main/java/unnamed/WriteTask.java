/*
 * Named task that, when run, asks the connection's writer to write from startIndex to endIndex. An
 * IOException is reported to the connection through fail(2, 2, e) instead of propagating.
 */
package unnamed;

import java.io.IOException;

public class WriteTask extends NamedRunnable2 {
    public final Fragment2 connection;
    public final int startIndex;
    public final int endIndex;

    public WriteTask(Fragment2 connection, String string, Object[] objects, int startIndex, int endIndex) {
        super(string, objects);
        this.connection = connection;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void doWork() {
        try {
            this.connection.writer.write(this.startIndex, this.endIndex);
        } catch (IOException e) {
            this.connection.fail(2, 2, e);
        }
    }
}
