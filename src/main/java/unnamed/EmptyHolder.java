/*
 * Interface constant EMPTY_INSTANCE shares the single DefaultValues.EMPTY value.
 */
package unnamed;

public interface EmptyHolder {
	EmptyHolder EMPTY_INSTANCE = DefaultValues.EMPTY;
}
