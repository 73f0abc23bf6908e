package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
	/**
	 * The queue has no bound, so once 64 threads are busy tasks wait in the queue. Idle threads
	 * end after one second.
	 */
	public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
			64,
			Integer.MAX_VALUE,
			1L,
			TimeUnit.SECONDS,
			new LinkedBlockingQueue<>(),
			Executors.defaultThreadFactory());

	static {
		// Lets idle core threads time out, so the pool can shrink to 0 threads.
		((ThreadPoolExecutor)EXECUTOR).allowCoreThreadTimeOut(true);
	}
}
