package unnamed;

/**
 * A posted task that AsyncHandler runs through execute.
 */
public interface RunnableTask extends Runnable {
    void execute();
}
