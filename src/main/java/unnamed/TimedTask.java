/*
 * Runnable with a mutable timestamp and dispatcher. The no-argument constructor starts at
 * timestamp 0 with TaskPriority.DEFAULT.
 */
package unnamed;

public abstract class TimedTask implements Runnable {
    public long timestamp;
    public TaskHandle dispatcher;

    public TimedTask(long timestamp, TaskHandle dispatcher) {
        this.timestamp = timestamp;
        this.dispatcher = dispatcher;
    }

    public TimedTask() {

        this.timestamp = 0L;
        this.dispatcher = TaskPriority.DEFAULT;
    }
}
