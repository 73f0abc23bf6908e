package unnamed;

/**
 * Thrown when an executor rejects a task's runnable.
 */
public class TaskExecutorException extends RuntimeException {
    public TaskExecutorException(Exception e) {
        super("An exception was thrown by an Executor", e);
    }
}
