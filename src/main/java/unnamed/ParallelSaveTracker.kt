/*
 * Keeps a per-store count of running save jobs so callers can wait for pending saves. A save
 * increments the count when it starts and decrements it when done, and waiters poll the count
 * until it reaches zero or a time limit passes. Every read and write of the count map happens
 * under fileLock. The object is also a coroutine scope on a supervisor job with the default
 * dispatcher.
 */
package unnamed

import android.os.SystemClock
import androidx.collection.SimpleArrayMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * 跟踪每个文件正在执行的保存任务数量
 */
object ParallelSaveTracker: CoroutineScope {
    /** 执行保存时持有的锁 */
    val countLock = Mutex()
    /** 执行保存所用的上下文 */
    val dispatcher: CoroutineContext = Dispatchers.IO
    /** 保护计数表的锁 */
    val fileLock = Mutex()
    /**
     * Maps a store to its running job count. An entry is removed when its count returns to zero,
     * so a missing entry means zero.
     */
    val pendingCounts = SimpleArrayMap<TextFileStore, Int>()
    val fullHandlerRun = AtomicInteger(0)
    /**
     * With a supervisor job, a failed child does not cancel sibling coroutines in this scope.
     */
    val sharedContext: CoroutineContext = SupervisorJob() + Dispatchers.Default
    override val coroutineContext: CoroutineContext
        get() = sharedContext

    /**
     * 等待该文件的保存任务全部完成，超时则记录异常。
     */
    suspend fun waitUntilAllJobsHandled(path: TextFileStore) {
        if (getUnhandledJobNum(path) <= 0) {
            return
        }
        // The limit is 1500 ms on the main thread and 30000 ms elsewhere.
        val maxDelayMillis = if (ProcessUtils.isMainThread()) 1500 else 30000
        val endTimeMillis = SystemClock.elapsedRealtime() + maxDelayMillis
        while (getUnhandledJobNum(path) > 0) {
            // Polls every 10 ms, and each check takes fileLock.
            delay(10L)
            if (SystemClock.elapsedRealtime() >= endTimeMillis) {
                val message = "wait too long for all jobs done for file []"
                BaseApplication.logException(TimeoutException(message), message, true)
                // On timeout it logs and returns instead of throwing, so the caller goes on while
                // saves may still be running.
                return
            }
        }
    }

    /** 在开始执行 Save Job 时调用，返回增加后的数量 */
    suspend fun incrementJobCount(path: TextFileStore): Int {
        return fileLock.withLock {
            val count = pendingCounts[path]
            // A store not yet in the map starts at 1.
            val newCount = count?.plus(1) ?: 1
            pendingCounts.put(path, newCount)
            newCount
        }
    }

    /** 在 Save Job 完成时调用，返回减少后的数量 */
    suspend fun decrementJobCount(path: TextFileStore): Int {
        return fileLock.withLock {
            // A decrement for a store with no entry changes nothing and returns 0.
            val count = pendingCounts[path] ?: return@withLock 0
            val newCount = count - 1

            if (newCount == 0) {
                pendingCounts.remove(path)
            } else {
                pendingCounts.put(path, newCount)
            }
            newCount
        }
    }

    /** 获取当前正在执行的保存任务数量 */
    suspend fun getUnhandledJobNum(path: TextFileStore): Int {
        return fileLock.withLock { pendingCounts[path] ?: 0 }
    }

}
