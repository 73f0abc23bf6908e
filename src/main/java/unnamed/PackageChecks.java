/*
 * Holds two constant string arrays and a check on this app's own ApplicationInfo flags, fetched
 * through PackageManagerHolder.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecks {
    public static final String[] encodedListOne = {"Y29tLmJpZ3RpbmNhbi5hbmRyb2lkLmFkZnJlZQ==", "b3JnLmFkYXdheQ==", "Y29tLmhleHZpZXcuYW5kcm9pZC5uZXRzcGVjdG9y", "Y29tLmhleHZpZXcuYW5kcm9pZC5uZXRzcGVjdG9ycHJv", "Y29tLmFka2lsbGVyLm1vYmk="};
    public static final String[] encodedListTwo = {"YWRtb2Iu", "YWR3aGlybC4=", "ZG91YmxlY2xpY2su", "Z29vZ2xlc3luZGljYXRpb24u"};

    public static boolean isInstalledOnExternalStorage(Context context) {
        String packageName = context.getPackageName();
        try {
            boolean z = true;
            // Returns true only when flag bit 262144 is set; if the package manager reports its
            // own package as not found, the answer is false.
            if ((PackageManagerHolder.get(context).getApplicationInfo(packageName, 0).flags & 262144) == 0) {
                z = false;
            }
            return z;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
