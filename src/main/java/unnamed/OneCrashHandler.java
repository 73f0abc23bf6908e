package unnamed;

/**
 * The one default crash handler of the process, installed once by BaseApplication; it hands each
 * crash on to the handler that was the default before it.
 */
public class OneCrashHandler implements Thread.UncaughtExceptionHandler {
    public static boolean installed;
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
