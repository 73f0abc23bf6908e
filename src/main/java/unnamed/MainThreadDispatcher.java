/*
 * Shared main-thread poster built with forceAsync false and exposed as one static instance.
 */
package unnamed;

public final class MainThreadDispatcher extends DelayedPoster {
	public static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();

	public MainThreadDispatcher() {
		super(false);
	}
}
