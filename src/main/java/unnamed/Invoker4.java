/*
 * Marker interface with four parameter types and a result type R; it adds no members to
 * TypedMarker2.
 */
package unnamed;

public interface Invoker4<P1, P2, P3, P4, R> extends TypedMarker2<R> {
}
