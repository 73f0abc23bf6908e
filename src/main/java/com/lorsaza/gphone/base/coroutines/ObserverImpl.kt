/*
 * Ties one coroutine to the owner's started period: onStart launches a job in the owner's
 * lifecycleScope and stores it, and onStop cancels and clears it, so each start launches a new
 * job.
 */
package com.lorsaza.gphone.base.coroutines

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ObserverImpl<T> : DefaultLifecycleObserver {
    var job: Job? = null

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        // The empty handler receives the job's uncaught exception and drops it, so the failure
        // goes no further than this coroutine.
        job = owner.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // The job always fails with a NullPointerException
            throw NullPointerException()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        job?.cancel()
        job = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
