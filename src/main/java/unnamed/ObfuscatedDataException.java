/*
 * Checked message-only exception; getString catches it to fall back to its default.
 */
package unnamed;

public final class ObfuscatedDataException extends Exception {
  public ObfuscatedDataException(String message) {
    super(message);
  }
}
