/*
 * Holds a source plus same-sized parallel value and callback slots, with a count that starts at
 * zero.
 */
package unnamed;

public final class PendingArgs {
    public final dti source;
    public final Object[] values;
    public final isn<Object>[] callbacks;
    public int count;
    
    public PendingArgs(dti source, int size) {
        this.source = source;
        this.values = new Object[size];
        this.callbacks = new isn[size];
    }
}
