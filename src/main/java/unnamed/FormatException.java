/*
 * Checked exception that carries only a message and no cause.
 */
package unnamed;

public final class FormatException extends Exception {
  public FormatException(String message) {
    super(message);
  }
}
