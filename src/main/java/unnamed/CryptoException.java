package unnamed;

/**
 * Thrown by Cipher.process when data cannot be processed.
 */
public class CryptoException extends Exception {
	public CryptoException(String message) {
		super(message);
	}
}
