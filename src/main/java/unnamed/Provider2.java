/*
 * Declares a task-context element, looked up by the singleton Key, whose implementations wrap
 * result callbacks and release them.
 */
package unnamed;

public interface Provider2 extends TaskContext.Element {
    int FLAGS = 0;

    <T>  ResultCallback<T> wrap(ResultCallback<? super T> callback);
    void release(ResultCallback<?> callback);

    final class Key implements TaskContext.Key<Provider2> {
        public static final Key INSTANCE = new Key();
    }

}
