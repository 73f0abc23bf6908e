/*
 * Growable array of references. Writes are serialized by the object lock, while reads go without
 * locking through a volatile snapshot. Growth copies the elements into a new AtomicReferenceArray
 * and publishes it by swapping the field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class AtomicArray<T> {
	private volatile AtomicReferenceArray<T> array;

	public AtomicArray(int initialCapacity) {
		super();
		this.array = new AtomicReferenceArray<>(initialCapacity);
	}

	public final synchronized void set(int index, T obj) {
		final AtomicReferenceArray<T> curArray = this.array;
		final int prevSize = curArray.length();
		if (index < prevSize) {
			curArray.set(index, obj);
		} else {
			// Grows to at least double the size: with 4 slots, set(5) makes 8 slots and set(20)
			// makes 21.
			final int newSize = (index + 1) >= (prevSize * 2) ? (index + 1) : (prevSize * 2);
			final AtomicReferenceArray<T> newArray = new AtomicReferenceArray<>(newSize);
			for (int i = 0; i < prevSize; i++)
				newArray.set(i, curArray.get(i));
			newArray.set(index, obj);
			this.array = newArray;
		}
	}

	public final int size() {
		return this.array.length();
	}

	public final T get(int index) {
		final AtomicReferenceArray<T> currentArray = this.array;
		T result = null;
		// Indices at or beyond the current size read as null instead of throwing.
		if (index < currentArray.length()) result = currentArray.get(index);
		return result;
	}
}
