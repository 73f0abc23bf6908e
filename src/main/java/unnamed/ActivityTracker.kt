/*
 * Keeps one reference to the resumed activity and runs queued actions against it once it is
 * resumed. The lifecycle callbacks set that reference on resume and clear it on pause, and track
 * and untrack let callers do the same by hand. updateActivity drains pendingActions under the
 * list's own lock, and any action that finds the activity no longer resumed is put back for the
 * next resume. On a pause, once enough sessions are recorded, the callbacks may also launch a
 * single background check that can ask a receiver to restart the process.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.jakewharton.processphoenix.blProcessPhoenixReceiver
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object ActivityTracker {
    /**
     * Null between a pause and the next resume, and read and written without a lock.
     */
    var currentActivity: Activity? = null
    /**
     * updateActivity drains and requeues this list under its own monitor, so additions from other
     * threads need that same lock.
     */
    val pendingActions = ArrayList<(Activity) -> Unit>()
    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Set at most once, because the object is a singleton; once true, every later pause
        // returns early, so at most one restart job is ever launched.
        private var restartScheduled = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            updateActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // The reference is cleared before the session check, so other code stops treating a
            // pausing activity as current.
            updateActivity(null)
            if (restartScheduled) return
            val app = BaseApplication.getInstance()
            app.loadSessionStats()
            // The remainder test passes for remainders 0 to 50, which is 51 of the 100 possible
            // values, so about half of the qualifying pauses go ahead; with sessionCount 19,
            // nothing is scheduled.
            if (app.sessionCount >= 20 && ((SystemClock.elapsedRealtime() % 100) <= 50)) {
                restartScheduled = true
            } else {
                return
            }
            // Runs on the app scope rather than the activity's, so the job outlives the paused
            // activity; it waits 500 ms and then does the check on the IO dispatcher.
            AppScope.instance.launch {
                val restartApp = BaseApplication.getInstance()
                delay(500L)
                withContext(Dispatchers.IO) {
                    classesDexCheck(restartApp) { o1, i2 ->
                        if (o1.toInt() + i2.toInt() < 2) {
                            val context: Context = restartApp
                            val pid = android.os.Process.myPid()
                            if (pid != 0) {
                                // ask the receiver to restart this process
                                val intent = Intent(context, blProcessPhoenixReceiver::class.java)
                                // The receiver is named by its explicit class, and the action, the
                                // c extra and this process's own pid tell it what to do and to
                                // which process.
                                intent.action = "com.lorsaza.gphone.base.processphoenix.ActionCmd"
                                intent.putExtra("c", 1)
                                intent.putExtra("pid", pid)
                                context.sendBroadcast(intent)
                                if (context is Activity) {
                                    context.finish()
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Makes the activity the current one until it is paused or untracked. */
    @JvmStatic
    fun track(activity: Activity) {
        updateActivity(activity)
    }

    fun untrack(activity: Activity) {
        // The identity check stops an old activity that is being untracked from clearing a newer
        // one that is already current.
        if (currentActivity === activity) currentActivity = null
    }

    private fun updateActivity(activity: Activity?) {
        currentActivity = activity
        // Actions run only for a resumed activity; a null or not-yet-resumed one leaves the queue
        // as it is.
        if (null != activity && BaseActivity2.isContextResumed(activity)) {
            // resumed
            val pending: List<(Activity) -> Unit>
            synchronized(pendingActions) {
                // The list is copied and cleared under the lock, and the actions then run outside
                // it, so an action that queues more work does so without the lock held; that new
                // work waits for the next resume.
                pending = Collections.unmodifiableList(ArrayList(pendingActions))
                pendingActions.clear()
            }
            for (action in pending) {
                // Checked again for each action because an earlier action may take the activity
                // out of the resumed state; the remaining actions are then requeued in their
                // order.
                if (BaseActivity2.isContextResumed(activity)) action(activity)
                else synchronized(pendingActions) { pendingActions.add(action) }
            }
        }
    }
}
