/*
 * Serializable pair of two nullable values held in final fields, with value-based equality.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
	@Nullable
	public final A first;

	@Nullable
	public final B second;

	public Pair(@Nullable A first, @Nullable B second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Null parts print as "null", e.g. "(1, null)".
	 */
	@NonNull
	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}

	/**
	 * Compares both parts with Equality.isEqual.
	 */
	@Override
	public boolean equals(@Nullable Object o) {
		if (this == o) return true;
		if (!(o instanceof Pair)) return false;

		Pair<?, ?>pair = (Pair<?, ?>) o;

		if (!Equality.isEqual(    first, pair.first    )) return false;
			return Equality.isEqual(second, pair.second);
	}

	@Override
	public int hashCode() {
		// Null parts hash as 0, e.g. (null, null) gives 0 and (x, null) gives 31 times x's hash.
		return (first == null? 0 : first.hashCode()) * 31 + (second != null ? second.hashCode(): 0);
	}
}
