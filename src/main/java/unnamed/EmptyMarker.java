/*
 * Marker interface with one shared anonymous instance, EMPTY, for use as a sentinel.
 */
package unnamed;

public interface EmptyMarker {
	EmptyMarker EMPTY = new EmptyMarker() {};
}
