/*
 * Interface whose EMPTY constant is the shared DefaultValues.DEFAULT instance.
 */
package unnamed;

public interface Placeholder {

	Placeholder EMPTY =  DefaultValues.DEFAULT;
}
