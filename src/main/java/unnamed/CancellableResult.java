/*
 * Pairs a result with its cancellation handler and compares them by value. equals checks both
 * fields with Equality.areEqual, and hashCode combines them as 31 * hash(result) +
 * hash(onCancellation). toString prints both under the label CompletedWithCancellation.
 */
package unnamed;

/**
 * Holds a completed result together with the handler to call on cancellation.
 */
public final class CancellableResult {
    public final Object $result;
    public final ActivityAction<Throwable, UnitValue> $onCancellation;

    public CancellableResult(
            Object result,
            ActivityAction<? super Throwable, UnitValue> onCancellation) {
        this.$result = result;
        // The handler is cast (unchecked) to ActivityAction<Throwable, UnitValue>, so the field
        // keeps one exact type.
        this.$onCancellation = (ActivityAction<Throwable, UnitValue>) onCancellation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CancellableResult)) return false;

        CancellableResult other = (CancellableResult) o;
        if (!Equality.areEqual($result, other.$result)) return false;
        if (!Equality.areEqual($onCancellation, other.$onCancellation)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null result hashes to 0, but $onCancellation must be non-null here or hashCode throws
        // NullPointerException.
        int result = ($result != null ? $result.hashCode() : 0);
        result = 31 * result + ($onCancellation.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return StringBuilderFactory.newBuilder("CompletedWithCancellation(result=")
                .append($result)
                .append(", onCancellation=")
                .append($onCancellation)
                .append(')')
                .toString();
    }
}
