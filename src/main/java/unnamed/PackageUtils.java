/*
 * Reads package metadata: version name and code, the app's single signing signature, and its
 * requested permissions. Methods that query PackageManagerHolder's PackageManager catch every
 * Throwable and report failure as null, so callers must check for null rather than catch
 * exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

public final class PackageUtils {
    /**
     * Separates an installed package with no version name, which gives "", from a failed lookup,
     * which gives null.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo2(context, packageName);
        if (packageInfo != null) {
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } else {
            return null;
        }
    }

    public static long getVersionCode(PackageInfo packageInfo) {
        // From API 28 the long code is used, which also carries versionCodeMajor in its upper 32
        // bits. Older releases give only the int versionCode.
        if (Build.VERSION.SDK_INT >= 28) {
            return packageInfo.getLongVersionCode();
        }

        return packageInfo.versionCode;
    }

    public static Signature getSigningSignature(Context context) {
        PackageManager pkgManager = PackageManagerHolder.getPackageManager(context);
        String packageName = context.getPackageName();
        Signature[] signaturesArray;

        try {
            // API 28 and later read the signing certificate history; older releases read the plain
            // signatures list.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo != null) {
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    if (signingInfo != null) {
                        signaturesArray = signingInfo.getSigningCertificateHistory();
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                PackageInfo info2 = pkgManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (info2 != null) {
                    signaturesArray = info2.signatures;
                } else {
                    return null;
                }
            }

            // A signature is returned only when exactly one is found. A rotated key history or
            // several signers give null.
            if (signaturesArray != null && signaturesArray.length == 1) {
                return signaturesArray[0];
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    public static String[] getRequestedPermissions(Context context) {
        String pkgName = context.getPackageName();

        try {
            PackageManager pkgManager = PackageManagerHolder.getPackageManager(context);
            PackageInfo info = pkgManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);

            // Never returns an empty array: no permissions and a failed lookup both give null.
            if (info != null && info.requestedPermissions != null && info.requestedPermissions.length > 0) {
                return info.requestedPermissions;
            }

        } catch (Throwable e) {
        }
        return null;
    }

    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        try {
            PackageManager packageManager = PackageManagerHolder.getPackageManager(context);
            // With flags 0, the returned info carries no signatures or permissions.
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            return null;
        }
    }
}
