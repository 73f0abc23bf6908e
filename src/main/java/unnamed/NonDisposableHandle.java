/*
 * A shared no-op handle: dispose does nothing, and as a filter it reports no throwable as
 * ignorable.
 */
package unnamed;

/**
 * Non-disposable handle.
 */
public final class NonDisposableHandle implements DisposableHandle, ThrowableFilter {

  public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

  @Override public void dispose() {
  }

  @Override public String toString() {
    return "NonDisposableHandle";
  }


  @Override public boolean isIgnorable(Throwable throwable) {
    return false;
  }
}
