/*
 * Disposable handle that also answers, for a given throwable, whether it may be ignored.
 */
package unnamed;

public interface ThrowableFilter extends DisposableHandle {
    boolean isIgnorable(Throwable e);
}
