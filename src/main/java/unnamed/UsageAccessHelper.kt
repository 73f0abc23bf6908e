/*
 * Opens a settings screen where the user can grant usage access, trying four intents in turn and
 * falling back to a dialog. Each attempt goes through launchSettings, which starts the intent for
 * a result from an Activity or Fragment and as a new task from any other object; an exception from
 * one attempt moves on to the next. openUsageAccessSettings returns true as soon as one launch
 * does not throw, and false only after all four have failed and the manual-instructions dialog has
 * been shown.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment

object UsageAccessHelper {
    private val usageStatsManagerHolder = lazy {
        val context = BaseApplication.getInstance()
        return@lazy synchronized(UsageAccessHelper::class.java) {
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        }
    }

    @JvmStatic
    fun openUsageAccessSettings(o: Any, req: Int): Boolean {
        try {
            launchSettings(o, Intent("android.settings.USAGE_ACCESS_SETTINGS"), req)
        } catch (ignored1: Exception) {
            try {
                val intent = Intent()
                // The second attempt names the usage access activity in the com.android.settings
                // package directly, for builds where the action is not handled.
                intent.component = ComponentName("com.android.settings", "com.android.settings.Settings\$UsageAccessSettingsActivity")
                launchSettings(o, intent, req)
            } catch (ignored2: Exception) {
                try {
                    // The third and fourth attempts fall back to security settings, and the fourth
                    // also names its activity explicitly.
                    val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                    launchSettings(o, intent, req)
                } catch (ignored3: Exception) {
                    try {
                        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                        intent.component = ComponentName("com.android.settings", "com.android.settings.Settings\$SecuritySettingsActivity")
                        launchSettings(o, intent, req)
                    } catch (ignored4: Exception) {
                        // The dialog needs a context: an Activity or other Context is used as it
                        // is, a Fragment supplies its own context, and anything else uses the
                        // application.
                        val context = when (o) {
                            is Activity -> {
                                o
                            }
                            is Context -> {
                                o
                            }
                            is Fragment -> {
                                o.requireContext()
                            }
                            else -> {
                                BaseApplication.getInstance()
                            }
                        }
                        // The dialog has only an OK button with no handler, so the caller learns
                        // the outcome only from the false result.
                        AlertDialog.Builder(context).setMessage(R.string.usage_access_manual_msg)
                                .setPositiveButton(android.R.string.ok, null).show()
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun launchSettings(o: Any, intent: Intent, req: Int) {
        when (o) {
            is Activity -> {
                // The result comes back with the req code to this activity's or fragment's
                // onActivityResult.
                o.startActivityForResult(intent, req)
            }
            is Fragment -> {
                o.startActivityForResult(intent, req, null)
            }
            else -> {
                val context = if (o is Context) o else BaseApplication.getInstance()
                // A non-activity context has no task to start the screen in, so a new task is
                // required; no result is delivered on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
