/*
 * Thread context element that adds detach and withoutKey operations.
 */
package unnamed;

public interface ScopedContext<S> extends ThreadContextElement<S> {
    ScopedContext<S> detach();
    CoroutineContext withoutKey(CoroutineContext.Element key);
}
