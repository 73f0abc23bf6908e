/*
 * Fold step for CoroutineContext.plus. It removes from the accumulated context any element sharing
 * the new element's key, appends the new element, and keeps a Provider2 element last. For example,
 * folding E into [A, P], where P is the Provider2, gives [[A, E], P]; folding it into [P] gives
 * [E, P]; folding it into an empty context gives E alone.
 */
package unnamed;

public final class CombineFold extends FunctionImpl implements FoldOperation {
	public final static CombineFold INSTANCE = new CombineFold();

	public CombineFold() {
		super(2);
	}

	@Override
	public Object invoke(Object obj1, Object obj2) {
		final CoroutineContext acc = (CoroutineContext)obj1;
		final CoroutineContext.Element element = (CoroutineContext.Element)obj2;
		CoroutineContext result = element;
		final CoroutineContext left = acc.minusKey(element.getKey());
		if (left != NullContext.instance) {
			Provider2.Key key = Provider2.Key.INSTANCE;
			final Provider2 provider = (Provider2)left.get(key);
			if (provider == null) {
				result = (new CombinedContext(left, element));
			} else {
				final CoroutineContext tmp = left.minusKey(key);
				if (tmp == NullContext.instance) {
					result = (new CombinedContext(element,provider));
				} else {
					final CoroutineContext tmp2 = new CombinedContext(tmp, element);
					result = (new CombinedContext(tmp2, provider));
				}
			}
		}
		return result;
	}
}
