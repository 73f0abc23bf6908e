/*
 * Runnable with an empty run; subclasses implement onResult for a T.
 */
package unnamed;

public abstract class ResultRunnable<T> implements Runnable {
    public abstract void onResult(T result);
    @Override // java.lang.Runnable
    public void run() {
    }
}
