/*
 * Counts the uses of a dispatcher loop and runs queued tasks from a ring buffer. enqueue writes at
 * the tail and processNextTask takes from the head. The loop shuts down when the count drops to
 * zero after a non-unconfined use.
 */
package unnamed

// 事件循环：记录使用计数，并维护无界任务队列
abstract class EventLoop : CoroutineDispatcher() {

    /** 使用计数：低 32 位记录非无界使用，高 32 位记录无界使用 */
    var useCount = 0L

    // 非无界使用计 1，无界使用计入高 32 位
    fun delta(unconfined: Boolean): Long = if (unconfined) 4294967296L else 1L

    var taskQueue: ArrayQueue<DispatchedTask<*>>? = null

    /**
     * True when the count is at least one unconfined use's worth, 4294967296.
     */
    val isUnconfinedLoopActive: Boolean get() = useCount >= delta(true)

    // 有过非无界使用时为 true，计数归零时据此关闭
    var isShutdownRequested = false

    /**
     * Reading this runs one queued task, so it has a side effect. It gives 0 if a task ran and
     * Long.MAX_VALUE if the queue is empty or absent.
     */
    open val nextTime: Long
        get() = if (processNextTask()) 0 else Long.MAX_VALUE

    open fun shutdown() {}

    fun incrementUseCount(unconfined: Boolean) {
        useCount += delta(unconfined)
        if (!unconfined) isShutdownRequested = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
        // Example: one non-unconfined increment sets the count to 1 and requests shutdown, and the
        // matching decrement brings it to 0, so shutdown runs.
        if (useCount > 0L) return
        if (isShutdownRequested) shutdown()
    }

    fun enqueue(task: DispatchedTask<*>) {
        // The queue is created lazily on the first enqueue.
        val queue = taskQueue ?: ArrayQueue<DispatchedTask<*>>().also { taskQueue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // Masking with size minus one wraps the index correctly only when the array length is a
        // power of two.
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        // 队列已满时扩容为两倍
        if (queue.tail == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            val current = queue.elements
            current.copyInto(newElements, destinationOffset = current.size - queue.head, endIndex = queue.head)
            queue.elements = newElements
            // After growth the queued tasks start at index 0, and the old size marks the next free
            // slot.
            queue.head = 0
            queue.tail = size
        }
    }

    fun processNextTask(): Boolean {
        val queue = taskQueue ?: return false
        val head = queue.head
        val task: DispatchedTask<*>? = if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            // The slot is cleared so the array does not keep the task after it runs.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            element as DispatchedTask<*>
        } else {
            null
        }
        if (task == null) return false
        task.run()
        return true
    }

    companion object {
        const val ZERO_COUNT = 0
    }
}
