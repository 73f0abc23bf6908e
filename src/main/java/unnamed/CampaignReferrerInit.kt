/*
 * Suspends while install referrer capture is started for context.
 */
package unnamed

import android.content.Context

suspend fun initCampaignReferrer(context: Context) {
    InstallReferrer.captureReferrer(context)
}
