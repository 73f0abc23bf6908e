/*
 * Inclusive integer range with step 1 that is empty when first exceeds last. All empty ranges are
 * equal to each other and hash to -1, and EMPTY is built as 1..0.
 */
package unnamed;

public final class IntRange extends SteppedIntRange {
	public static final IntRange NONE = null;
	public static final IntRange EMPTY;

	public IntRange(int first, int last) {
		super(first, last, 1);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof IntRange) {
			if (this.isEmpty() && ((IntRange) o).isEmpty()) {
				return true;
			} else {
				return this.first == ((IntRange) o).first && this.last == ((IntRange) o).last;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.isEmpty() ? -1 : 31 * this.first + this.last;
	}

	@Override
	public boolean isEmpty() {
		return this.first > this.last;
	}

	@Override
	public String toString() {
		// Empty ranges print their bounds as well, so EMPTY shows as 1..0.
		return this.first + ".." + this.last;
	}

	static {
		EMPTY = new IntRange(1, 0);
	}
}
