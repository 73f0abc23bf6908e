package unnamed;

/**
 * Stand-in for the licensing library's listener of one validated server answer.
 */
public interface TaskListener {
    void notifyListener(boolean retry);

    void notifyComplete();

    void onError(LicenseCallback.ErrorCode error);
}
