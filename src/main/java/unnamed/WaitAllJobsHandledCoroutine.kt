/*
 * Wraps ParallelSaveTracker.waitUntilAllJobsHandled for one store, returning on completion or
 * timeout.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class WaitAllJobsHandledCoroutine(
    val path: TextFileStore,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ParallelSaveTracker.waitUntilAllJobsHandled(path)
    }

}
