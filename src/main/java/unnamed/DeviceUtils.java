/*
 * Device queries whose results are cached on the shared OneUiInfo instance. getTopActivity stores
 * an ActivityManager obtained from the application context there and reports the foreground
 * component only when it belongs to this app. isLowRamDevice computes a low-memory verdict once
 * and keeps it as a character flag for later calls.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class DeviceUtils {

    public static final int[] cache = new int[1];

    /**
     * Get top activity
     *
     * @param ctx The context
     * @return Top activity if it belongs to this app, otherwise null
     */
    public static ComponentName getTopActivity(Context ctx) {
        final OneUiInfo cache = OneUiInfo.getInstance();
        if (null == cache.activityManager) {
            cache.activityManager = (ActivityManager) ctx.getApplicationContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
        }

        // A failing getRunningTasks leaves the list null, and the method then returns null.
        List<ActivityManager.RunningTaskInfo> taskInfos = null;
        try {
            taskInfos = cache.activityManager.getRunningTasks(2);
        } catch (final Throwable ignore) {
        }

        ComponentName top = null;
        final int nCnt = ((null == taskInfos ? 0 : taskInfos.size()));
        if (nCnt >= 1) {
            // top takes each task's activity in turn, so if no task has a running activity, the
            // last task's top activity is used.
            for (ActivityManager.RunningTaskInfo ti : taskInfos) {
                top = ti.topActivity;

                // stop at the first task that has running activities
                if (0 != ti.numRunning) {
                    break;
                }
            }
        }

        // A component from another package is reported as null, the same as having no tasks at
        // all.
        return (null != top && (top.getPackageName().equals(ctx.getPackageName())) ? top : null);
    }

    public static boolean isLowRamDevice(Context ctx) {
        final OneUiInfo cache = OneUiInfo.getInstance();
        // '\000' means not yet computed; 'n' is set before any check, so a missing ActivityManager
        // also results in false.
        if ('\000' == cache.lowRam) {
            ActivityManager activityManager;
            cache.lowRam = 'n';

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activityManager = ctx.getSystemService(ActivityManager.class);
                if (null != activityManager && activityManager.isLowRamDevice()) {
                    cache.lowRam = 'y';
                }
            } else {
                activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                if (null != activityManager) {
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memInfo);
                    // Older releases use total memory: 2,147,483,648 bytes is not below
                    // 1,000,000,000, so the result is 'n'; 900,000,000 bytes gives 'y'.
                    if (memInfo.totalMem < 1000000000L) {
                        cache.lowRam = 'y';
                    }
                }
            }
        }

        return ('y' == cache.lowRam);
    }
}
