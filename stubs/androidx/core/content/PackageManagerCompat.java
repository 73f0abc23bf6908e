package androidx.core.content;

import android.content.Context;
import android.os.Build;

import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for androidx.core 1.7's PackageManagerCompat: the pinned androidx.core 1.6.0 has none.
 * It tells whether the system removes the permissions of an app left unused: 1 not on this
 * system, 2 turned off for this app, 4 on (Android 11), 5 on (Android 12 and later).
 */
public final class PackageManagerCompat {
    public static ListenableFuture<Integer> getUnusedAppRestrictionsStatus(Context context) {
        SettableFuture<Integer> status = SettableFuture.create();
        if (Build.VERSION.SDK_INT < 30) {
            status.set(1);
        } else if (context.getPackageManager().isAutoRevokeWhitelisted()) {
            status.set(2);
        } else {
            status.set(Build.VERSION.SDK_INT == 30 ? 4 : 5);
        }
        return status;
    }
}
