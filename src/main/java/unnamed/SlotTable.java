package unnamed;

/**
 * Ten int slots plus a bit mask in flags. Bit n set means slot n has been written.
 */
public final class SlotTable {
  public int flags;
  
  public final int[] slots = new int[10];
  
  // Slot 7 is used when its bit (0x80) is set; otherwise 65535 is the default.
  public int getResolvedValue() {
    return ((this.flags & 0x80) != 0) ? this.slots[7] : 65535;
  }
  
  // Stores the value and marks the slot as set; out-of-range indices are ignored.
  public SlotTable put(int index, int resourceValue) {
    if (index >= 0) {
      int[] values = this.slots;
      if (index < values.length) {
        // For example, put(7, v) sets bit 0x80, which getResolvedValue checks.
        this.flags = 1 << index | this.flags;
        values[index] = resourceValue;
      }
    }
    return this;
  }
}
