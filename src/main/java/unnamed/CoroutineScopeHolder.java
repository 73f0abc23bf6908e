/*
 * Immutable holder that hands its dti context out through the iea interface method and prints
 * itself as CoroutineScope(coroutineContext=...).
 */
package unnamed;

public final class CoroutineScopeHolder implements iea {
    public final dti coroutineContext;

    public CoroutineScopeHolder(dti coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public String toString() {
        return StringBuilderUtils.newBuilder("CoroutineScope(coroutineContext=").append(coroutineContext).append(')').toString();
    }

    @Override
    public dti 鬻() {
        return coroutineContext;
    }
}
