/*
 * Wraps a given thread so that BaseThreadHolder callers get it back from getThread.
 */
package unnamed;

public final class ThreadHolder extends BaseThreadHolder {
    public final Thread thread;

    public ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    @Override
    public Thread getThread() {
        return this.thread;
    }
}
