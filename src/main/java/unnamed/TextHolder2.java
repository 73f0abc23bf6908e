/*
 * Mutable holder for a single string value.
 */
package unnamed;

public final class TextHolder2 {

    public String value;
}
