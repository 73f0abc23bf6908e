package unnamed;

/**
 * Callback on a Throwable; subclasses handle the cause in invoke.
 */
public abstract class ThrowableCallback implements fhg<Throwable, ilf> {

    public abstract void invoke(Throwable cause);
}
