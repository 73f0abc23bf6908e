/*
 * Posts tasks with a delay onto the main looper through one handler created at construction;
 * postDelayed returns the handler's result.
 */
package unnamed;

import android.os.Looper;

public class DelayedPoster {
	public final AsyncHandler handler;
	public DelayedPoster(boolean forceAsync) {
		handler = new AsyncHandler(Looper.getMainLooper(), forceAsync);
	}
	public boolean postDelayed(RunnableTask command, long delayMillis) {
		return handler.postDelayed(command, delayMillis);
	}
}
