/*
 * Wraps one IOException as the cause and stores it in both firstException and lastException, which
 * stay public and mutable.
 */
package unnamed;

import java.io.IOException;

/**
 * Carries an IOException as an unchecked exception.
 */
public final class IoWrapperException extends RuntimeException {
    public IOException firstException;
    public IOException lastException;

    public IoWrapperException(IOException iOException) {
        super(iOException);
        this.firstException = iOException;
        this.lastException = iOException;
    }
}
