/*
 * Receives a computation's outcome and exposes the coroutine context it runs in.
 */
package unnamed;

public interface ResultCallback<T> {

    public abstract CoroutineContext getContext();

    public abstract void deliverResult(Object value);
}
