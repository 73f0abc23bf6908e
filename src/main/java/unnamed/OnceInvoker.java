/*
 * Wraps a Throwable handler so it runs at most once, however many calls or threads invoke it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceInvoker extends CancelHandlerBase {
	public static final AtomicIntegerFieldUpdater<OnceInvoker> INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceInvoker.class, "_invoked");

	public final ActivityAction<Throwable, UnitValue> handler;

	@SuppressWarnings("unused")
	private volatile int _invoked;

	public OnceInvoker(ActivityAction<? super Throwable, UnitValue> handler) {
		this.handler=(ActivityAction<Throwable, UnitValue>)handler;
		_invoked=0;
	}

	@Override
	public Object invoke(Object cause) {
		invokeOnce((Throwable)cause);
		return UnitValue.INSTANCE;
	}

	@Override
	public void invokeOnce(Throwable cause) {
		// Only the caller that moves _invoked from 0 to 1 runs the handler, and later calls return
		// without running it.
		if(INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
			handler.invoke(cause);
		}
	}
}
