/*
 * Handler that runs a message only through its callback: a ResultRunnable receives the message's
 * obj, a RunnableTask is executed, and anything else is run. With async set, messages queued
 * through this handler are flagged asynchronous.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.os.MessageCompat;

public final class AsyncHandler extends Handler {
	public final boolean async;

	public AsyncHandler(Looper looper, boolean async) {
		super(looper);
		this.async = async;
	}

	@Override
	public void dispatchMessage(Message message) {
		Runnable runnable = message.getCallback();
		// A message without a callback is dropped, so handleMessage is never reached.
		if (runnable == null) {
			return;
		}
		if (runnable instanceof ResultRunnable) {
			((ResultRunnable) runnable).onResult(message.obj);
			return;
		}
		if (runnable instanceof RunnableTask) {
			((RunnableTask) runnable).execute();
			return;
		}
		runnable.run();
	}

	@Override
	public boolean sendMessageAtTime(Message message, long uptimeMillis) {
		// The post and sendMessage variants funnel into this method, so the flag is set before
		// queueing; asynchronous messages are not held behind sync barriers.
		if (this.async) {
			MessageCompat.setAsynchronous(message, true);
		}
		return super.sendMessageAtTime(message, uptimeMillis);
	}
}
