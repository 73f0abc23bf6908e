/*
 * Callback that maps a finished Task2 to a result of another type.
 */
package unnamed;

public interface Continuation2<TTaskResult, TContinuationResult> {
    TContinuationResult continueWith(Task2<TTaskResult> task);
}
