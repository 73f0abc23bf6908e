/*
 * Dispatcher that sends every block to a single WorkerPool built from the given core size, maximum
 * size, keep-alive and name. Each block is enqueued at default priority, and the context argument
 * plays no part.
 */
package unnamed;

public class LimitedDispatcher extends CoroutineDispatcherBase {
	public final int corePoolSize;
	public final int maxPoolSize;
	public final long keepAliveMillis;
	public final String poolName;
	public WorkerPool executor;

	public LimitedDispatcher(int coreSize, int maxSize, long keepAlive, String name) {
		corePoolSize = coreSize;
		maxPoolSize = maxSize;
		keepAliveMillis = keepAlive;
		poolName = name;
		executor = new WorkerPool(corePoolSize, maxPoolSize, keepAlive, name);
	}

	@Override
	public void dispatch(CoroutineContext context, Runnable block) {
		executor.enqueue(block, TaskPriority.DEFAULT, false);
	}
}
