/*
 * An IOException subtype with no added state or behavior.
 */
package unnamed;

import java.io.IOException;

public final class PlatformIoException extends IOException {
}
