/*
 * Holds a handle kind, a long artFieldOrMethod and a MethodType; the no-argument constructor sets
 * them to 0, 0 and null.
 */
package unnamed;

import java.lang.invoke.MethodType;

public class MethodHandleRecord {

    public final int handleKind;
    public final long artFieldOrMethod;
    private final MethodType type;
    private MethodHandleRecord cachedSpreadInvoker;
    private MethodType nominalType;

    public MethodHandleRecord() {
        handleKind = 0;
        artFieldOrMethod = 0;
        type = null;
    }
}
