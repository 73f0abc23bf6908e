/*
 * Wraps doInBackground in a FutureTask that runs on ThreadPools.EXECUTOR; when the task ends, done
 * posts to the main looper, which calls onCancelled for a cancelled future or onPostExecute with
 * the result.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs doInBackground on a worker thread; the result, or the cancellation, is handed to the main
 * thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	public final Runner runner = new Runner();
	/**
	 * Replaced by each execute, so cancelling through this field reaches only the latest run.
	 */
	public FutureTask<Result> future;

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	public void onCancelled() {
	}

	public final class Runner {
		@SafeVarargs
		public final void execute(final Params... params) {
			final Handler main = new Handler(Looper.getMainLooper());
			future = new FutureTask<Result>(() -> doInBackground(params)) {
				@Override
				protected void done() {
					main.post(() -> {
						if (isCancelled()) {
							onCancelled();
							return;
						}
						try {
							onPostExecute(get());
						} catch (InterruptedException | ExecutionException e) {
							// A failure in doInBackground is thrown again on the main thread,
							// wrapped in a RuntimeException that carries the original cause.
							throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
						}
					});
				}
			};
			ThreadPools.EXECUTOR.execute(future);
		}
	}
}
