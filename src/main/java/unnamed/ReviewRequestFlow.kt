/*
 * Requests review info only when none is cached or already requested.
 */
package unnamed

suspend fun requestReviewFlow() {
    val ri = InAppReview.reviewInfo
    if (null != ri) {
        // already have a ReviewInfo
        return
    }
    if (InAppReview.reviewRequested) return
    InAppReview.requestReviewInfo()
}
