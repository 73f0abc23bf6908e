/*
 * Bridges a coroutine body to a ResultCallback: completion values pass through
 * CoroutineUtils.recoverResult before they reach the callback. The callback also serves as the
 * parent frame when it is a CoroutineFrame.
 */
package unnamed;

public class ResumableCallbackAdapter<T> extends CoroutineBase<T> implements CoroutineFrame {
	public final ResultCallback<T> callback;

	public ResumableCallbackAdapter(CoroutineContext context, ResultCallback<? super T> completion) {
		super(context, true, true);
		this.callback = (ResultCallback<T>) completion;
	}

	@Override
	public final CoroutineFrame getSourceCallback() {
		ResultCallback<T> cont = this.callback;
		// Returns null when the callback is not a CoroutineFrame, which ends the frame chain here.
		return (CoroutineFrame) (cont instanceof CoroutineFrame ? cont : null);
	}

	@Override
	public void dispatchValue(Object obj) {
		// Resumes through the cached form of the callback with mode 2, whereas deliverValue calls
		// the callback directly.
		Cipher.resumeCancellable(SystemHelper.resolveCached(this.callback), CoroutineUtils.recoverResult(obj, this.callback), null, 2);
	}

	@Override
	public void deliverValue(Object value) {
		ResultCallback<T> cont = callback;
		cont.deliverResult(CoroutineUtils.recoverResult(value, cont));
	}

	@Override
	public final boolean shouldDispatch() {
		return true;
	}
}
