/*
 * Unrelated static helpers for billing and device reports that share no state. createResult logs
 * failures using the names from responseCodeName. appendBackupInfo reads counters and timestamps
 * from a private preferences file and writes them as report fields through DeviceReport.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class BillingUtils {
    /**
     * Below API 27 (O_MR1) this returns true without asking. From API 27 on, it returns false only
     * when ActivityManager is available and reports a low-RAM device.
     */
    public static final boolean isHighRamDevice() {
        boolean isHighRam;
        if (Build.VERSION_CODES.O_MR1 <= Build.VERSION.SDK_INT) {
            isHighRam = true;
            ActivityManager am = BaseApplication.getInstance().getSystemService(ActivityManager.class);
            if (am != null && am.isLowRamDevice()) {
                isHighRam = false;
            }
        } else {
            isHighRam = true;
        }
        return isHighRam;
    }
    
    /**
     * The input set is returned unchanged when it is empty or lacks the item. Otherwise a
     * LinkedHashSet copy without the item is returned, so the caller's set is never modified.
     */
    public static final Set withoutItem(Set iap, String item) {
        if (!iap.isEmpty() && iap.contains(item)) {
            LinkedHashSet newSet = new LinkedHashSet(iap);
            newSet.remove(item);
            iap = newSet;
        }
        return iap;
    }
    
    /**
     * A null purchase throws NullPointerException. A purchase listing no SKUs gives null.
     */
    public static String getFirstProductId(Purchase purchase) {
        Objects.requireNonNull(purchase);
        ArrayList<String> skus = purchase.getSkus();
        return (skus.size() >= 1 ? skus.get(0) : null);
    }
    
    public static final void appendBackupInfo(Context context, StringBuilder out) {
        // Times are formatted in a fixed pattern with Locale.US, so reports read the same whatever
        // the device language.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        long timestamp;
        SharedPreferences prefs =
                context.getSharedPreferences("_bl_backup_agent", Context.MODE_PRIVATE);
        DeviceReport.appendSectionHeader(out, "app backup/restore");
        // A stored 0 is also the default for a missing key, so it is reported as none. Any other
        // value is formatted as epoch milliseconds. The same pattern is used for the "lb" and
        // "lfb" keys below.
        if ((timestamp=prefs.getLong("lr", 0)) == 0) {
            DeviceReport.appendField(out, "restore", "none");
        } else {
            DeviceReport.appendField(out, "restore", dateFormat.format(timestamp));
        }
        DeviceReport.appendField(out, "restore cnt", prefs.getInt("lrc", 0));
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Traditional backup is reported true only when backup is allowed and full-backup-only is
        // clear. Full backup, below, needs both flags set.
        boolean isAllowBackup=(appInfo.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) ==
                ApplicationInfo.FLAG_ALLOW_BACKUP;
        DeviceReport.appendField(out, "trad. backup",
                (isAllowBackup &&
                        (appInfo.flags & ApplicationInfo.FLAG_FULL_BACKUP_ONLY) == 0));
        if ((timestamp=prefs.getLong("lb", 0)) == 0) {
            DeviceReport.appendField(out, "trad. backup", "none");
        } else {
            DeviceReport.appendField(out, "trad. backup", dateFormat.format(timestamp));
        }
        DeviceReport.appendField(out, "trad. backup cnt", prefs.getInt("lbc", 0));
        DeviceReport.appendField(out, "full backup",
                (appInfo.flags &
                        (ApplicationInfo.FLAG_ALLOW_BACKUP |
                        ApplicationInfo.FLAG_FULL_BACKUP_ONLY)) ==
                        (ApplicationInfo.FLAG_ALLOW_BACKUP |
                        ApplicationInfo.FLAG_FULL_BACKUP_ONLY));
        if ((timestamp=prefs.getLong("lfb", 0)) == 0) {
            DeviceReport.appendField(out, "full backup", "none");
        } else {
            DeviceReport.appendField(out, "full backup", dateFormat.format(timestamp));
        }
        DeviceReport.appendField(out, "full backup cnt", prefs.getInt("lfbc", 0));
    }
    
    public static BillingResult createResult(Context context, int response, String msg,
            boolean isFailure) {
        
        // Only a non-zero code with isFailure set is logged; the result is built in every case.
        // For example, response 3 with isFailure logs "IAB: error response code:
        // BILLING_UNAVAILABLE, " followed by msg.
        if (response != 0 && isFailure) {
            Log2.error(context, new StringBuilder("IAB: error response code: ")
                    .append(responseCodeName(response)).append(", ").append(msg).toString());
        }
        
        return BillingResult.newBuilder().setResponseCode(response).setDebugMessage(msg).build();
    }
    
    /**
     * Maps the billing response codes -3 through 8 to their constant names. Any other code gives
     * text built from "UNKNOWN(", the code and ")".
     */
    public static String responseCodeName(int code) {
        switch (code) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            default: return TextBuilderUtil.concatWithInt("UNKNOWN(", code, ")");
        }
    }
}
