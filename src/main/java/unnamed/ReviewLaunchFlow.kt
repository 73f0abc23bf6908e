package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend inline fun reviewLaunchFlow(scope: CoroutineScope, activity: FragmentActivity, reviewFlowDelay: Long) {
    // Wait while a review request is still pending
    while (InAppReview.reviewRequested && scope.isActive) {
        delay(50)
    }
    // Nothing to launch while still requested or without review info
    if (InAppReview.reviewRequested || InAppReview.reviewInfo == null) {
        return
    }
    // A zero or negative delay skips the wait.
    if (reviewFlowDelay > 0 && scope.isActive) {
        delay(reviewFlowDelay)
    }
    if (scope.isActive) {
        // Launch only once the activity is at least resumed
        activity.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
            InAppReview.launchReviewFlow(activity)
        }
    }
}
