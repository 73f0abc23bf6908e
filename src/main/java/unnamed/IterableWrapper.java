/*
 * Adapts an ItemSequence to Iterable so it can drive a for-each loop, handing iteration to the
 * source.
 */
package unnamed;

import java.util.Iterator;

public final class IterableWrapper implements Iterable<Object> {
	public final ItemSequence source;

	public IterableWrapper(ItemSequence source) {
		this.source = source;
	}

	@Override
	public Iterator<Object> iterator() {
		return source.iterator();
	}
}
