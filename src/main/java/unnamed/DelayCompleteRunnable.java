package unnamed;

/**
 * Completes the task of a delay when the scheduler fires.
 */
public final class DelayCompleteRunnable implements Runnable {
    public final SafeFileTask completion;

    public DelayCompleteRunnable(SafeFileTask completion) {
        this.completion = completion;
    }

    @Override
    public void run() {
        ((Task2) completion.target).trySetResult(null);
    }
}
