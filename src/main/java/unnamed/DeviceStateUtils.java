package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;

public final class DeviceStateUtils {
    public static final int[] BILLING_ATTRS = {2130968708, 2130968709};
    public static final int[] STYLE_ATTRS = {2130968697};
    public static final int[] ORIENTATION_ATTRS;
    static {
        ORIENTATION_ATTRS = new int[]{ android.R.attr.orientation };
    }

    /**
     * Validates a billing owned-items Bundle. A null bundle, a missing key or a null list gives
     * BillingResults.ERROR, and a nonzero response code returns that code and its debug message.
     * Otherwise the result is BillingResults.OK. List contents are not inspected.
     */
    public static BillingResponse parseOwnedItems(Bundle ownedItems, String billingVersion, String callName) {
        if (ownedItems == null) {
            String errorBuild = String.format("%s got null owned items list", callName);
            int ignored = zzb.鰝;
            Log.isLoggable("BillingClient", Log.WARN);
            return BillingResults.ERROR;
        }

        int responseCode = zzb.鰝(ownedItems, "BillingClient");
        final String debugMessage = zzb.轛(ownedItems, "BillingClient");

        final BillingResponse result = new BillingResponse();
        result.responseCode = responseCode;
        result.debugMessage = debugMessage;

        // Zero is the only code treated as success.
        if (responseCode != 0) {
            String errorBuild2 = String.format("%s failed. Response code: %s", callName, responseCode);
            Log.isLoggable("BillingClient", Log.WARN);
            return result;
        }

        // Presence is checked first; a key mapped to null is caught by the null checks below.
        if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            String errorBuild3 = String.format("Bundle returned from %s doesn't contain required fields.", callName);
            Log.isLoggable("BillingClient", Log.WARN);
            return BillingResults.ERROR;
        }

        final ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        final ArrayList<String> generateAlwaysList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        final ArrayList<String> dataSignatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

        if (purchaseDataList == null) {
            String errorBuild4 = String.format("Bundle returned from %s contains null SKUs list.", callName);
            Log.isLoggable("BillingClient", Log.WARN);
            return BillingResults.ERROR;
        } else if (generateAlwaysList == null) {
            String errorBuild5 = String.format("Bundle returned from %s contains null purchases list.", callName);
            Log.isLoggable("BillingClient", Log.WARN);
            return BillingResults.ERROR;
        } else if (dataSignatureList == null) {
            String errorBuild6 = String.format("Bundle returned from %s contains null signatures list.", callName);
            Log.isLoggable("BillingClient", Log.WARN);
            return BillingResults.ERROR;
        } else {
            return BillingResults.OK;
        }
    }

    public static final boolean addScrollListener(View view, ViewTreeObserver spotColor, ViewTreeObserver.OnScrollChangedListener dotSize) {
        throw null;
    }

    @SuppressLint({"ObsoleteSdkInt"})
    public static final boolean addLayoutListener(View view, ViewTreeObserver dotSizeRatio, ViewTreeObserver.OnGlobalLayoutListener spotAlpha) {
        throw null;
    }


    /**
     * Lists up to 30 recent exit records for this package (pid 0 means any process), one per line,
     * between a header and an end marker. Reasons other than self-exit, permission change, user
     * request and user stop get a "* " prefix. Returns "" below API 30, when there are no records,
     * or on any Throwable.
     */
    public static final String getProcessExitReasons(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return "";
        }
        try {
            final android.app.ActivityManager am = context.getSystemService(android.app.ActivityManager.class);
            final List<android.app.ApplicationExitInfo> reasons = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 30);
            if (reasons.size() <= 0) return "";

            final StringBuilder sb = new StringBuilder();
            DeviceReport.appendSectionHeader(sb, "process exit reasons");

            for (final android.app.ApplicationExitInfo reason : reasons) {
                // Drops the "ApplicationExitInfo(timestamp=" prefix so each line starts with the
                // timestamp.
                final String str = StringUtils2.replaceIgnoreCase(reason.toString(), "ApplicationExitInfo(timestamp=", "", false, 4);
                final boolean isWarn = (reason.getReason() == android.app.ApplicationExitInfo.REASON_EXIT_SELF)
                        || (reason.getReason() == android.app.ApplicationExitInfo.REASON_PERMISSION_CHANGE)
                        || (reason.getReason() == android.app.ApplicationExitInfo.REASON_USER_REQUESTED)
                        || (reason.getReason() == android.app.ApplicationExitInfo.REASON_USER_STOPPED);
                if (!isWarn) {
                    sb.append("* ");
                }
                sb.append(str);
                sb.append('\n');
            }
            sb.append("=== end of process exit reasons ===\n\n");
            return sb.toString();
        } catch (final Throwable ignored) {}
        return "";
    }

    /**
     * False when the service is missing or is not a KeyguardManager. Uses isKeyguardLocked on SDK
     * 28 or later and inKeyguardRestrictedInputMode before that.
     */
    public static final boolean isKeyguardLocked2(final Context context) {
        final Object keyguardSystemService = context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean z = false;
        if (!(keyguardSystemService instanceof android.app.KeyguardManager)) {
            return false;
        }
        if (DeviceInfo.isSdk28OrLater()) {
            return ((android.app.KeyguardManager) keyguardSystemService).isKeyguardLocked();
        }
        if (((android.app.KeyguardManager) keyguardSystemService).inKeyguardRestrictedInputMode()) {
            z = true;
        }
        return z;
    }
}
