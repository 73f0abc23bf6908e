/*
 * The constructor only builds a coroutine from block under the parent context. The coroutine is
 * handed to CoroutineStarter.startCoroutineCancellable when onStartCoroutine runs.
 */
package unnamed;

public final class LazyCoroutine extends BaseCoroutine {
    public final ResultCallback<UnitValue> coroutine;

    public LazyCoroutine(CoroutineContext parentContext, FoldOperation<? super ScopeProvider, ? super ResultCallback<? super UnitValue>, ? extends Object> block) {
        super(parentContext, false);
        this.coroutine = SystemHelper.createCoroutineUnintercepted(block, this, this);
    }

    @Override
    public void onStartCoroutine() {
        CoroutineStarter.startCoroutineCancellable(this.coroutine, this);
    }
}
