/*
 * TaskHandle holding a progress value fixed at construction; reset does nothing, so getProgress
 * always returns that value.
 */
package unnamed;

public final class ValueHolder implements TaskHandle {
    public final int value;

    public ValueHolder(int progress) {
        this.value = progress;
    }

    @Override
    public int getProgress() {
        return value;
    }

    @Override
    public void reset() {
    }
}
