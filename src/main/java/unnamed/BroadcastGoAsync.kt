/*
 * Runs a broadcast receiver's work in sharedScope, then cancels lifecycleScope, and last finishes
 * the pending result. Failures other than cancellation are logged with the receiver's name and not
 * rethrown.
 */
package unnamed

import android.content.BroadcastReceiver
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend inline fun broadcastGoAsync(
    receiverName: String,
    crossinline block: suspend CoroutineScope.() -> Unit,
    lifecycleScope: CoroutineScope,
    pendingResult: BroadcastReceiver.PendingResult?,
    sharedScope: CoroutineScope
) {
    try {
        try {
            sharedScope.block()
        } catch (e: CancellationException) {
            // Cancellation is passed on to the caller, but both finally blocks still run first.
            throw e
        } catch (e: Throwable) {
            // Other failures are logged
            BaseApplication.logException(e, "Work failed for BroadcastReceiver, " + receiverName, true)
        } finally {
            lifecycleScope.cancel()
        }
    } finally {
        try {
            // A null pendingResult is skipped, and a finish() that throws is logged, not rethrown.
            pendingResult?.finish()
        } catch (e2: Throwable) {
            BaseApplication.logException(e2, "PendingResult.finish() error for BroadcastReceiver, " + receiverName, true)
        }
    }
}
