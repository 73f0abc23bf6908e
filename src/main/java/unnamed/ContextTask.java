/*
 * Wraps a ContextHandler and a Context so a TaskExecutor can run them; run passes the stored
 * Context to execute.
 */
package unnamed;

import android.content.Context;

public class ContextTask extends TaskExecutor.IgnoreErrorCallback {
	public final ContextHandler target;
	public final Context context;

	public ContextTask(ContextHandler target, Context context) {
		super();
		this.target = target;
		this.context = context;
	}

	@Override
	public void run(){
		target.execute(context);
	}	
}
