/*
 * Reference-and-action type whose getCompleter returns a Completer of matching types.
 */
package unnamed;

public abstract interface Deferred2<T, V> extends ReferenceImpl<V>, ActivityAction<T, V> {
	Completer<T, V> getCompleter();

	abstract interface Completer<T, V> extends Binding, TypedMarker2, ActivityAction<T, V> {}
}
