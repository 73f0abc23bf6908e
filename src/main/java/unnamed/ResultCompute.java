/*
 * Marker-typed supplier whose compute method returns a single result of type R.
 */
package unnamed;

public interface ResultCompute<R> extends TypedMarker2<R> {
	R compute();
}
