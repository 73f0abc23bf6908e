/*
 * Mutable holder for one string, which is null until text is assigned.
 */
package unnamed;

final public class TextHolder {
    public String text;

    public TextHolder() {}
}
