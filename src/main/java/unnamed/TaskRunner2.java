/*
 * Runs a TaskCallback's execute on an executor, either at once or after a delay, and then reports
 * the outcome through its other hooks. run chooses between runOn and runDelayed. Both wrap the
 * work in a Task2 and chain a reporting continuation on Task2.immediateExecutor. The base classes
 * give no-op hooks, so subclasses need only execute, plus onFailed unless they ignore errors.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskRunner2 {
	public interface TaskCallback {
		void execute();
		void onStarted();
		void onFinished();
		void onCancelled();
		void onFailed(Task2<Void> task, Exception e);
	}

	/**
	 * Supplies no-op lifecycle hooks, leaving execute and onFailed to subclasses.
	 */
	public static abstract class BaseTaskCallback implements TaskCallback {
		@Override
		public void onStarted() {}

		@Override
		public void onFinished() {}

		@Override
		public void onCancelled() {}
	}

	/**
	 * Drops failures, and the final modifier stops subclasses from reporting them.
	 */
	public static abstract class IgnoreErrorCallback extends BaseTaskCallback {
		@Override
		public final void onFailed(Task2<Void> task, Exception e) {}
	}

	/**
	 * A delay of zero or less goes through runOn, and both paths run the work on
	 * Task2.immediateExecutor.
	 */
	public static void run(final TaskCallback callback, long delay) {
		Executor originalExecutor=Task2.immediateExecutor;
		if(delay<=0) runOn(callback, originalExecutor);
		else runDelayed(callback, originalExecutor, delay);
	}

	public static void runOn(final TaskCallback callback, final Executor originalExecutor) {
		try {
			Callable callable=new Callable() {
				@Override
				public Object call() {
					callback.execute();
					return null;
				}
			};
			ExecutorService backgroundExecutor=Task2.executor;
			SafeFileTask completion=new SafeFileTask(0);
			try {
				originalExecutor.execute(new CallableRunnable(completion, callable));
			} catch(Exception e) {
				// A rejected submission fails the task with a TaskExecutorException, and the
				// continuation then reports it through onFailed.
				completion.setException(new TaskExecutorException(e));
			}
			((Task2)completion.target).continueWith(new Continuation2() {
				@Override
				public Object continueWith(Task2 task) {
					boolean cancelled=task.isCancelled();
					boolean failed=task.isFaulted();
					// A cancelled or faulted task calls onCancelled and/or onFailed, then
					// onFinished. On success onStarted and onFinished run back to back, after
					// execute has already returned.
					if(cancelled || failed) {
						if(cancelled) callback.onCancelled();
						if(failed) callback.onFailed(task, task.getError());
						callback.onFinished();
						return false;
					}
					callback.onStarted();
					callback.onFinished();
					return true;
				}
			}, Task2.immediateExecutor, null);
		} catch(OutOfMemoryError e) {
			// If memory runs out during setup, the error is logged and the callback hears nothing.
			BaseApplication.logException(e, "no memory to create a thread", true);
		}
	}

	public static void runDelayed(final TaskCallback callback, final Executor originalExecutor, long delay) {
		try {
			ExecutorService backgroundExecutor=Task2.executor;
			ScheduledExecutorService scheduler=ExecutorHolder.INSTANCE.scheduler;
			Task2 delayTask;
			// A delay of zero or less uses Task2.NULL_TASK instead of scheduling.
			if(delay<=0) delayTask=Task2.NULL_TASK;
			else {
				// the task completes once the scheduled runnable fires
				SafeFileTask completion=new SafeFileTask(0);
				// DelayCompleteRunnable fires after delay milliseconds on the shared scheduler,
				// and the chain below waits on its task.
				scheduler.schedule(new DelayCompleteRunnable(completion), delay, TimeUnit.MILLISECONDS);
				delayTask=(Task2)completion.target;
			}
			delayTask.continueWith(new Continuation2() {
				@Override
				public Object continueWith(Task2 task) {
					// A cancelled delay skips execute, and the next continuation reports the state
					// of this continuation's task.
					if(task.isCancelled()) return null;
					callback.execute();
					return null;
				}
			}, originalExecutor, null).continueWith(new Continuation2() {
				@Override
				public Object continueWith(Task2 task) {
					boolean cancelled=task.isCancelled();
					boolean failed=task.isFaulted();
					if(cancelled || failed) {
						if(cancelled) callback.onCancelled();
						if(failed) callback.onFailed(task, task.getError());
						callback.onFinished();
						return false;
					}
					callback.onStarted();
					callback.onFinished();
					return true;
				}
			}, Task2.immediateExecutor, null);
		} catch(OutOfMemoryError e) {
			BaseApplication.logException(e, "no memory to create a thread", true);
		}
	}
}
