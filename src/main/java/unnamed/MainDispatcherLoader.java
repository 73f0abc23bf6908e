/*
 * Builds the main coroutine dispatcher once, when the class is first initialized. It loads every
 * MainDispatcherFactory service, picks the one with the highest load priority and asks it for a
 * dispatcher. If no factory exists or creation fails, class initialization fails with an
 * IllegalStateException that carries the cause.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MainDispatcherLoader {

    /**
     * Assigned once during class initialization, so every later read returns the same dispatcher.
     */
    public static final MainCoroutineDispatcher Main = initMainDispatcher();

    private static MainCoroutineDispatcher initMainDispatcher() {
        // the property is read, its value is not used
        AnalyticsHelper.getBooleanProperty("kotlinx.coroutines.fast.service.loader", true);

        try {
            final Iterator iterator = StringUtils.loadServices();
            final Sequence sequence = new IteratorSequence(iterator);
            // The factories are copied into a list, which is both searched below and passed to the
            // chosen factory.
            final List<MainDispatcherFactory> factories = Sequences.toList(
                    !(sequence instanceof OnceSequence) ? new OnceSequence(sequence) : sequence);

            MainDispatcherFactory maxValueNullable = null;
            boolean hasAny = false;
            int maxValue = 0;

            for (final MainDispatcherFactory e : factories) {
                if (!hasAny) {
                    maxValueNullable = e;
                    maxValue = maxValueNullable.getLoadPriority();
                    hasAny = true;
                } else {
                    final int priority = e.getLoadPriority();
                    // A strict less-than keeps the earliest factory on ties: priorities 1, 3, 3
                    // pick the first factory with 3.
                    if (maxValue < priority) {
                        maxValueNullable = e;
                        maxValue = priority;
                    }
                }
            }

            final MainDispatcherFactory allocFactory = (MainDispatcherFactory)maxValueNullable;

            MainCoroutineDispatcher dispatcher = null;
            Throwable failure = null;

            if (null != allocFactory) {
                try {
                    dispatcher = allocFactory.createDispatcher(factories);
                } catch (Throwable e) {
                    // The error is kept as the cause of the exception below, after the factory's
                    // hintOnError has run.
                    failure = e;
                    allocFactory.hintOnError();
                }
            }

            // dispatcher is still null both when no factory was found and when creation threw.
            if (null == dispatcher) {
                final String message = "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'";
                throw new IllegalStateException(message, failure);
            }

            return dispatcher;
        } catch (Throwable e) {
            throw e;
        }
    }
}
