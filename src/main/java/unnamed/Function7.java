/*
 * Seven-parameter function type tagged with its result type, declaring no methods.
 */
package unnamed;

public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> extends TypedMarker2<R> {}
