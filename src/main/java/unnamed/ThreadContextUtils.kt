package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadContextUtils {
    private val NO_THREAD_ELEMENTS = BracketedString("NO_THREAD_ELEMENTS")

    // 0 when there are no elements, the element itself when there is one, else the count
    fun threadContextElements(context: CoroutineContext): Any = context.fold<Any>(0) { count, element ->
        if (element is ThreadContextElement<*>) {
            val i = if (count is Int) count else 1
            // Example: with two elements the first fold gives the element itself and the second
            // gives 2. A third gives 3.
            if (0 == i) element else i + 1
        } else {
            count
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        // Passing a precomputed count from threadContextElements skips the fold.
        val activeState: Any = oldState ?: threadContextElements(context)

        return when {
            0 == activeState -> {
                NO_THREAD_ELEMENTS // very fast path when there are no ThreadContextElements
            }
            activeState is Int -> {
                // slow path -- use fold to linearize array access
                context.fold(PendingArgs(context, activeState)) { acc, element ->
                    if (element is ThreadContextElement<*>) {
                        val threadElement = element as ThreadContextElement<Any?>
                        val oldValue = threadElement.updateThreadContext(acc.context)
                        val i = acc.index
                        // Values and callbacks are filled in context order, with index tracking
                        // the next free slot.
                        acc.values[i] = oldValue
                        acc.index = i + 1
                        acc.callbacks[i] = threadElement
                    }
                    acc
                }
            }
            else -> { // fast path for one element
                (activeState as ThreadContextElement<Any?>).updateThreadContext(context)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        when (oldState) {
            NO_THREAD_ELEMENTS -> {
                return  // very fast path when there are no ThreadContextElements
            }
            is PendingArgs -> {
                // slow path - restore multiple
                val size = oldState.callbacks.size
                // Restores in reverse, so the last element updated is the first restored.
                for (i in size - 1 downTo 0) {
                    oldState.callbacks[i].restoreThreadContext(context, oldState.values[i])
                }
            }
            else -> {
                // fast path for one element
                val element = context.fold(null as ThreadContextElement<*>?) { callback, element ->
                    callback ?: element as? ThreadContextElement<*>
                }
                (element as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
            }
        }
    }
}
