/*
 * Returns a notification channel id that is ready to use: on API 26 and up known ids are created
 * on first request and remembered in a static set so later calls return at once, while unknown ids
 * are redirected to "bl_misc". Below API 26 the id is returned unchanged, since channels do not
 * exist there.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.collection.ArraySet;

public class NotificationChannels {
    public static ArraySet<String> createdChannels;

    public static String ensureChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT < 26) {
            return channelId;
        }
        boolean exist = false;
        // Read under the class lock, which rememberChannel also takes as a static synchronized
        // method.
        synchronized (NotificationChannels.class) {
            if (null != createdChannels) {
                try {
                    exist = createdChannels.contains(channelId);
                } catch (Exception ignore) {
                }
            }
        }
        if (exist) {
            return channelId;
        }

        if ("bl_run_job".equals(channelId)) {
            rememberChannel(channelId);

            // Background-job channel: minimal importance, hidden on the lock screen, silent, no
            // lights or badge; its name comes from resources and channelName is ignored.
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.bk_chan_run_job_name), NotificationManager.IMPORTANCE_MIN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setShowBadge(false);
            createChannel(context, channel);
            return channelId;
        }
        if ("bl_misc".equals(channelId)) {
            rememberChannel(channelId);

            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.bl_chan_misc_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableLights(false);
            createChannel(context, channel);

            return channelId;
        }
        if ("bl_new_version".equals(channelId)) {
            rememberChannel(channelId);

            // Only this id uses the caller's channelName; it stays silent but shows a badge.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setShowBadge(true);
            createChannel(context, channel);

            return channelId;
        }
        // "miscellaneous" is the platform's own default channel id, so it is only remembered and
        // never created here.
        if (("miscellaneous").equals(channelId)) {
            rememberChannel(channelId);
            return channelId;
        }
        // unknown ids fall back to the misc channel
        return ensureChannel(context, "bl_misc", null);
    }

    public static void createChannel(Context context, NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * The set is created lazily on the first remembered id.
     */
    public static synchronized void rememberChannel(String channelId) {
        if (null == createdChannels) {
            createdChannels = new ArraySet<>();
        }
        createdChannels.add(channelId);
    }
}
