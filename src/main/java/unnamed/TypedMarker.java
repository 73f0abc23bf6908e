/*
 * Generic marker interface that extends BaseMarker and declares no members of its own.
 */
package unnamed;

public interface TypedMarker<T> extends BaseMarker {
}
