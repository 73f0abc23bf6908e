/*
 * Runs one save for a store as a suspend function. It counts the job with ParallelSaveTracker,
 * saves under countLock on the IO context, and uncounts the job in finally even when the save
 * fails.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RequestToSaveCoroutine(
    val mode: Int,
    val filePath: String,
    val path: TextFileStore,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Passed as the block to withContext, it calls save on the store with the key.
     */
    class RequestToSaveInnerCoroutine(
        val flags: Int,
        val store: TextFileStore,
        val unhandled: Int,
        val key: String,
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            store.save(key)
        }

    }

    override suspend fun invoke(scope: CoroutineScope) {
        val afterHandled: Int = ParallelSaveTracker.incrementJobCount(path)
        // 持锁并在保存上下文中执行保存
        try {
            // countLock is shared, so saves from all instances run one at a time.
            ParallelSaveTracker.countLock.withLock {
                withContext(
                    ParallelSaveTracker.dispatcher,
                    RequestToSaveInnerCoroutine(mode, path, afterHandled, filePath)
                )
            }
        } finally {
            ParallelSaveTracker.decrementJobCount(path)
        }
    }


}
