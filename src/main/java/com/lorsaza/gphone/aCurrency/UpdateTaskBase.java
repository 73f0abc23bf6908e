/*
 * Base for a cancellable check. start receives a context and a listener that later gets onSuccess
 * or onFailure, and stop ends the task.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.Context;

public abstract class UpdateTaskBase {
	public interface Listener {
		public void onSuccess();
		public void onFailure();
	}
	
	public Context context;
	public Listener listener;
	
	abstract public void start(Context context, Listener listener);
	abstract public void stop();
}
