/*
 * Abstract base joining ThrowableCallback with SignalHandle; adds no members.
 */
package unnamed;

public abstract class AbstractSignal extends ThrowableCallback implements SignalHandle {
}
