/*
 * Marker interface extending Cloneable that declares no methods of its own.
 */
package unnamed;

public interface Copyable extends Cloneable {
}
