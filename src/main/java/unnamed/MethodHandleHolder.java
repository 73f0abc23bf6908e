/*
 * MethodHandleRecord subtype with a private info field that is always null.
 */
package unnamed;

import java.lang.invoke.MethodHandleInfo;

public final class MethodHandleHolder extends MethodHandleRecord {
    private final MethodHandleInfo info = null;
}
