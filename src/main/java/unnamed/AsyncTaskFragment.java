/*
 * Runs background work for a retained fragment. onCreate keeps the instance across activity
 * recreation, wraps it in a WeakTask and then calls the subclass's startTask. The WeakTask holds
 * the fragment only weakly. Background work and callbacks reach the fragment through getOwner and
 * do nothing once it has been collected. The result and cancellation callbacks also require the
 * activity window to be valid. onDestroy cancels the task's future with interruption.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import com.lorsaza.gphone.base.frg.blBaseFrg;

import java.lang.ref.WeakReference;

public abstract class AsyncTaskFragment<Params, Progress, Result> extends blBaseFrg {
	/**
	 * Counts the WeakTask instances constructed; it starts at 1 and each increment is made while
	 * holding the class lock.
	 */
	public static long instanceCount = 1L;
	public static final int stateFlag = 0;
	public WeakTask<Params, Progress, Result> task;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels with interruption; task is set in onCreate, so this must not run before it.
		task.future.cancel(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance is not recreated on configuration change, so onCreate and startTask
		// do not run again for the same fragment.
		this.setRetainInstance(true);
		new Handler();
		// Built before startTask runs, so an implementation of startTask can use task.
		task = new WeakTask<>(this);
		startTask();
	}

	public abstract Result doInBackground(Params... params);

	public abstract void startTask();

	public void onTaskCancelled() {
	}

	public void onPostExecute(Result result) {
	}

	/**
	 * Task that holds its fragment weakly and forwards the result or the
	 * cancellation only while the fragment's window is still valid.
	 */
	public static class WeakTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {
		public final WeakReference<AsyncTaskFragment<Params, Progress, Result>> owner;

		public WeakTask(AsyncTaskFragment<Params, Progress, Result> fragment) {
			owner = new WeakReference<>(fragment);
			synchronized (AsyncTaskFragment.class) {
				++instanceCount;
			}
		}

		public final AsyncTaskFragment<Params, Progress, Result> getOwner() {
			return owner.get();
		}

		@Override
		public Result doInBackground(Params... params) {
			final AsyncTaskFragment<Params, Progress, Result> fragment = getOwner();
			// When the fragment has been collected, returns null and does no work.
			return fragment == null ? null : fragment.doInBackground(params);
		}

		@Override
		public void onPostExecute(Result result) {
			final AsyncTaskFragment<Params, Progress, Result> fragment = getOwner();
			if (null != fragment && !BaseActivity2.IsWndInvalid(fragment.getActivity()))
				fragment.onPostExecute(result);
		}

		@Override
		public void onCancelled() {
			final AsyncTaskFragment<Params, Progress, Result> fragment = getOwner();
			if (null != fragment && !BaseActivity2.IsWndInvalid(fragment.getActivity()))
				fragment.onTaskCancelled();
		}
	} // class WeakTask
} // class AsyncTaskFragment
