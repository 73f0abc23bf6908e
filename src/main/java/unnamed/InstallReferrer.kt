/*
 * Records the Play install referrer once per installed build and reads it back as key-value pairs.
 * captureReferrer waits for the JSON-backed store to load, then skips the fetch when a saved
 * record matches the package's current last update time and version code; otherwise it opens an
 * InstallReferrerClient and hands it a listener. storeReferrer URL-decodes the referrer and saves
 * it together with the click and install times, the build markers au and av, and a u timestamp
 * whose presence marks a stored record.
 */
package unnamed

import android.content.Context
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object InstallReferrer {
    val scope = AppScope.instance

    suspend fun captureReferrer(context: Context) {
        val prefs = withContext(Dispatchers.IO) { prefs(context) }
        prefs.awaitLoaded()
        val has = synchronized(prefs.dataLock){prefs.json.has("u")}

        var captureReferrer = true
        // A record that has u is reused only if both au and av equal the current build; an app
        // update changes lastUpdateTime, so the referrer is fetched again.
        if (has) {
            // check the last update time
            val pkgInfo = PackageUtils.getPackageInfo2(context, context.packageName)
            if (null != pkgInfo) {
                if (pkgInfo.lastUpdateTime == prefs.getLong("au", 0L) && PackageUtils.getVersionCode(pkgInfo) == prefs.getLong("av", 0L)) {
                    captureReferrer = false
                }
            }
        }
        if (captureReferrer) {
            try {
                if (context == null) throw IllegalArgumentException("Please provide a valid Context.")
                val client = com.android.installreferrer.api.InstallReferrerClient.newBuilder(context).build()
                client.startConnection(ReferrerConnectionListener(client))
            } catch (e: Throwable) { }
        }
    }

    @JvmStatic
    fun parseReferrer(context: Context): HashMap<String, String>? {
        val prefs = prefs(context)
        val referrer = prefs.getString("r", null)
        if (!referrer.isNullOrEmpty()) {
            // For example, a=1&b=x=y&c gives only a mapped to 1: pieces with no = or with more
            // than one are dropped, and a later duplicate key overwrites an earlier one.
            val params = referrer!!.split("&")
            val paramMap = HashMap<String, String>(params.size)
            for (param in params) {
                val keyValPair = param.split("=")
                if (2 == keyValPair.size) paramMap[keyValPair[0]] = keyValPair[1]
            }
            return paramMap
        } else return null
    }

    fun storeReferrer(context: Context, referrer: String?, referrerClickTime: Long, installBeginTime: Long, installVersion: String?) {
        var referrer = if (referrer == null) "" else referrer
        if (referrer.isNotEmpty()) {
            try {
                // A malformed escape throws here, and the method then returns without storing
                // anything.
                referrer = URLDecoder.decode(referrer, "UTF-8")
            } catch (e: Throwable) {
                // not fatal
                return
            }
        }

        var pkgInfo = PackageUtils.getPackageInfo2(context, context.packageName)
        // Without package info there is no build to tie the record to, so nothing is written.
        if (null == pkgInfo) return
        val lastUpdateTime = pkgInfo.lastUpdateTime
        val versionCode = PackageUtils.getVersionCode(pkgInfo)
        val prefs = prefs(context)
        prefs.edit().putString("r", referrer).putLong("rc", referrerClickTime)
                .putLong("ib", installBeginTime).putString("iv", installVersion)
                .putLong("au", lastUpdateTime).putLong("av", versionCode)
                .putLong("u", System.currentTimeMillis()).commit()
    }

    fun prefs(context: Context): JsonPrefsStore {
        return PrefsFactory.open(context, "_install_referrer")
    }
}
