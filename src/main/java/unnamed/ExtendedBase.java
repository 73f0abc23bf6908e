/*
 * A subclass of Base that adds nothing, so it behaves exactly like Base.
 */
package unnamed;

public class ExtendedBase extends Base {
}
