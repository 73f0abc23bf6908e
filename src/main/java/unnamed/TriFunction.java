/*
 * Adds no members; it only fixes TypedMarker2's parameter to the result type R.
 */
package unnamed;

public interface TriFunction<P1, P2, P3, R> extends TypedMarker2<R> {}
