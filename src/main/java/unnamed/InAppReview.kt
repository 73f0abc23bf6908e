/*
 * Wraps the Play review API: requestReviewInfo fetches review info, and launchReviewFlow shows the
 * review flow with it. Each call turns a Play task into a suspending call that a completion
 * listener resumes.
 */
package unnamed

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 应用内评分管理类
 *
 * 获取评分信息并启动 Google Play 的应用内评分流程
 */
object InAppReview {
    /**
     * Google Play Core Library 的评分管理器
     */
    val reviewManager: ReviewManager = run {
        val context = BaseApplication.getInstance()
        // Falls back to the instance itself when it has no application context.
        val appContext = context.applicationContext ?: context
        ReviewManagerFactory.create(appContext)
    }

    /**
     * 正在请求评分信息时为 true，请求出错时重置为 false
     */
    @JvmField
    var reviewRequested = false

    /**
     * 启动应用内评分流程
     *
     * 尚无评分信息或评分信息仍在请求中时返回 false；
     * 否则等待评分流程结束并返回其结果，出错时返回 false
     */
    suspend fun launchReviewFlow(activity: Activity): Boolean {
        val info = reviewInfo
        // Returns false without calling Play while no info is stored or the request flag is still
        // set.
        if (info == null || reviewRequested) return false
        return try {
            val flowTask = reviewManager.launchReviewFlow(activity, info)
            // Suspends until the flow task completes, and the listener built from the continuation
            // resumes it.
            suspendCancellableCoroutine { cont -> flowTask.addOnCompleteListener(PlayCompleteListener<Void>(cont)) }
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 请求新的评分信息
     *
     * 流程：
     * 1. 清除已存储的评分信息
     * 2. 标记评分请求为进行中
     * 3. 使用 reviewManager 请求评分信息，并等待结果
     * 4. 出错时标记评分请求为未进行，并返回 false
     */
    suspend fun requestReviewInfo(): Boolean {
        // Clearing first means launchReviewFlow returns false until new info is stored.
        reviewInfo = null
        reviewRequested = true
        return try {
            val flowTask = reviewManager.requestReviewFlow()
            suspendCancellableCoroutine { cont -> flowTask.addOnCompleteListener(ReviewCompleteListener<ReviewInfo>(cont)) }
        } catch (e: Throwable) {
            reviewRequested = false
            false
        }
    }

    /**
     * 已获取的评分信息，启动评分流程时使用 */
    @JvmField
    var reviewInfo: ReviewInfo? = null
}
