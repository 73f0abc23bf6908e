/*
 * Mutable serializable box for one value; toString gives the value's text, or null.
 */
package unnamed;

import java.io.Serializable;

public final class ValueHolder2<T> implements Serializable {
	public T value;

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
