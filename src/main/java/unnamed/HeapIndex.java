/*
 * Holds one mutable int position.
 */
package unnamed;

public final class HeapIndex {
    public int index;
}
