/*
 * Key-indexed set of elements: get looks an element up by key, minusKey removes one, fold visits
 * the elements, and plus merges two contexts through fold with CombineFold. A single Element acts
 * as a one-element context, and ElementOperations supplies its default fold, get and minusKey by
 * comparing keys with Equality.isEqual.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CoroutineContext {
	interface Element extends CoroutineContext {
		@Override
		@Nullable
		<E extends Element> E get(@NonNull Key<E> key);

		@NonNull
		Key<?> getKey();

		final class ElementOperations {
			static public <R> R fold(@NonNull Element $this, R initial, FoldOperation<? super R, ? super Element, ? extends R> operation) {
				return operation.invoke(initial, $this);
			}

			@NonNull
			static public CoroutineContext minusKey(@NonNull Element $this, @NonNull Key<?> key) {
				// A single element either matches the key, leaving the empty NullContext, or stays
				// unchanged.
				return (Equality.isEqual($this.getKey(), key)) ? NullContext.instance : $this;
			}

			@SuppressWarnings("unchecked")
			@Nullable
			static public <E extends Element> E get(@NonNull Element $this, @Nullable Key<E> key) {
				return (Equality.isEqual($this.getKey(), key)) ? ((E) $this) : null;
			}
		}
	}

	interface Key<E extends Element> {}

	<R> R fold(R initial, @NonNull FoldOperation<? super R, ? super Element, ? extends R> operation);

	@Nullable
	<E extends Element> E get(@NonNull Key<E> key);

	@NonNull
	CoroutineContext minusKey(@NonNull Key<?> key);

	@NonNull
	CoroutineContext plus(@NonNull CoroutineContext context);

	final class ContextOperations {
		@NonNull
		static public CoroutineContext plus(@NonNull CoroutineContext $this, @NonNull CoroutineContext context) {
			// Adding NullContext returns this context unchanged. Otherwise each element of the
			// argument is folded into this one, so on a key clash the argument's element replaces
			// the existing one.
			return context != NullContext.instance ?
					context.fold($this, CombineFold.INSTANCE) : $this;
		}
	}
}
