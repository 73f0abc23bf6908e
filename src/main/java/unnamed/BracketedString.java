/*
 * Holds a string that prints inside angle brackets, so "abc" prints as "<abc>".
 */
package unnamed;

public final class BracketedString {
    public final String value;

    public BracketedString(String value) {
        this.value = value;
    }

    public String toString() {
        return '<' + this.value + '>';
    }
}
