package unnamed;

import java.util.Queue;

/** The process-wide queue of tasks waiting for a window. */
public class TaskQueueManager {
    public static TaskQueueManager instance;
    public Queue<QueuedTask> tasks;
}
