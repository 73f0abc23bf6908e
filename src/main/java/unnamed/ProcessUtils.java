/*
 * Finds the current process name and a short suffix for it, caches both in static fields, and says
 * whether the process counts as the main one. initProcessNames fills processName first and then
 * derives processSuffix from it, each under double-checked locking on the class. getProcessName
 * and getProcessSuffix call it before they read. killProcess ends the current process.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public final class ProcessUtils {
    public static String processName;
    public static String processSuffix;

    /**
     * A null context or null name counts as main. Otherwise the name must equal the package name
     * or end in ":bg", so "com.x" and "com.x:bg" both qualify for package "com.x".
     */
    public static boolean isMainProcessName(Context context, String processName) {
        if (context == null)
            return true;
        if (processName == null)
            return true;
        return processName.equals(context.getPackageName()) || processName.endsWith(":bg");
    }

    public static boolean isMainProcess(Context context) {
        if (context == null)
            return true;
        String processName = getProcessName(context);
        return isMainProcessName(context, processName);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    /**
     * The first run needs a non-null context, because the suffix step always calls getPackageName.
     */
    public static void initProcessNames(Context context) {
        if (processName == null) {
            synchronized (ProcessUtils.class) {
                if (processName == null) {
                    String procName = null;
                    // From API 28 the platform reports the name directly. Earlier versions scan
                    // the running app processes for the entry with this pid.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        procName = Application.getProcessName();
                    } else {
                        final int pid = android.os.Process.myPid();
                        final ActivityManager manager =
                                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (manager != null) {
                            final List<ActivityManager.RunningAppProcessInfo> appProcs =
                                    manager.getRunningAppProcesses();
                            if (appProcs != null && appProcs.size() > 0) {
                                for (ActivityManager.RunningAppProcessInfo proc : appProcs) {
                                    if (proc == null)
                                        continue;

                                    if (proc.processName != null && pid == proc.pid) {
                                        procName = proc.processName;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    processName = procName;
                    // Falls back to the package name when no name was found, so processName is set
                    // after this block.
                    if (TextUtils.isEmpty(processName)) {
                        processName = context.getPackageName();
                    }
                }
            }
        }

        if (processSuffix == null) {
            synchronized (ProcessUtils.class) {
                if (processSuffix == null) {
                    final String pkgName = context.getPackageName();
                    // For package "com.x", the name "com.x:remote" gives "remote" and "com.x"
                    // gives "main". A name outside the package is kept whole.
                    if (processName.startsWith(pkgName)) {
                        String suffix = processName.substring(pkgName.length());
                        if (suffix.startsWith(":") || suffix.startsWith("."))
                            suffix = suffix.substring(1);
                        processSuffix = suffix.length() == 0 ? "main" : suffix;
                    } else {
                        processSuffix = processName;
                    }
                }
            }
        }
    }

    public static void killProcess() {
        try {
            final int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            // Runs only if killProcess returns. Any Throwable from either call is swallowed.
            System.exit(10);
        } catch (Throwable ex) {
        }
    }

    public static String getProcessName(Context context) {
        initProcessNames(context);
        if (processName != null)
            return processName;
        synchronized (ProcessUtils.class) {
            return processName;
        }
    }

    public static String getProcessSuffix(Context context) {
        initProcessNames(context);
        if (processSuffix != null)
            return processSuffix;
        synchronized (ProcessUtils.class) {
            return processSuffix;
        }
    }
}
