/*
 * Fans an uncaught coroutine exception out to every registered ExceptionHandler, then always
 * reports it to the current thread's uncaught-exception handler. The handler list is built once
 * when the class loads, from the iterator returned by StringUtils.getIteratorSequence().
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ExceptionHandlers {

    public static final List<ExceptionHandler> handlers;

    static {
        Iterator iterator = StringUtils.getIteratorSequence();
        DescriptorItem sequence = new IteratorSequence(iterator);
        handlers = Lists.fromSequence(sequence instanceof CachedSequence ? sequence : new CachedSequence<>(sequence));
    }

    public static final void handleUncaught(CoroutineContext context, Throwable exception) {
        Iterator iterator = handlers.iterator();

        while (iterator.hasNext()) {
            ExceptionHandler handler = (ExceptionHandler) iterator.next();

            try {
                handler.handleException(context, exception);
            } catch (Throwable handleError) {
                Thread thread = Thread.currentThread();
                Thread.UncaughtExceptionHandler currentHandler = thread.getUncaughtExceptionHandler();
                Throwable reported = exception;
                if (exception != handleError) {
                    RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handleError);
                    AppUtil.addSuppressedIfDifferent(wrapped, exception);
                    reported = wrapped;
                }

                currentHandler.uncaughtException(thread, reported);
            }
        }

        Thread currentThread = Thread.currentThread();

        try {
            // Attaches the coroutine context as suppressed info. Any failure here is ignored, so
            // the final report still happens.
            AppUtil.addSuppressedIfDifferent(exception, new ExceptionInfo(context));
        } catch (Throwable throwable) {
        }

        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, exception);
    }
}
