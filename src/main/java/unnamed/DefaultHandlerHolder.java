package unnamed;

public final class DefaultHandlerHolder {
    /**
     * The handler that was the default before install; CrashFilter hands on to it.
     */
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashFilter)) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(new CrashFilter());
        }
    }
}
