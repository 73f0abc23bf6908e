package unnamed;

/** A task held by {@link TaskQueueManager}. */
public interface QueuedTask {
}
