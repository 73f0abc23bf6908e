/*
 * Typed marker for a function of ten parameters returning R; it declares no methods of its own.
 */
package unnamed;

public interface TenParamFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> extends TypedMarker2<R> {

}
