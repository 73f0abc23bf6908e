/*
 * Declares the resume, cancellation-handler and dispatcher-based resume operations that a
 * continuation offers beyond Continuation2.
 */
package unnamed;

public interface CancellableContinuation<T> extends Continuation2<T> {
	Object tryResume(T value, Object idempotent, UnaryFunction<? super Throwable, UnitResult> onCancellation);

	void completeResume(Object token);

	void invokeOnCancellation(UnaryFunction<? super Throwable, UnitResult> handler);

	void dispatchResume(TaskDispatcher dispatcher, T value);
}
