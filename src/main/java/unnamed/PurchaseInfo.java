/*
 * Wraps a Play Billing Purchase together with its product id and an optional order id override,
 * and exposes null-safe accessors that substitute placeholder strings, plus a readable summary.
 */
package unnamed;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

public final class PurchaseInfo
{
    /**
     * Date, time and year with abbreviated names, used by toString to format the purchase time.
     */
    private static final int flags = DateUtils.FORMAT_SHOW_DATE |
            DateUtils.FORMAT_SHOW_TIME |
            DateUtils.FORMAT_SHOW_YEAR |
            DateUtils.FORMAT_ABBREV_ALL;

    /**
     * Maps the numeric purchase state to a name: 2 is pending, 1 is purchased and 0 is
     * unspecified. Any other value, such as 7, is passed with an UNKNOWN( prefix and a closing
     * parenthesis to TextBuilderUtil.concatWithInt.
     */
    @NonNull
    public static String describeState(final int state)
    {
        switch (state) {
            case 2: {
                return "PENDING";
            }
            case 1: {
                return "PURCHASED";
            }
            case 0: {
                return "UNSPECIFIED_STATE";
            }
            default: {
                return TextBuilderUtil.concatWithInt("UNKNOWN(", state, ")");
            }
        }
    }

    /**
     * When set, getOrderId returns it in place of the purchase's own order id.
     */
    public String orderIdOverride;

    @NonNull
    public String productId;

    @NonNull
    public Purchase purchase;

    /**
     * Equality depends only on the wrapped purchase; productId and orderIdOverride are ignored.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PurchaseInfo)) {
            return false;
        }
        return purchase.equals(((PurchaseInfo) obj).purchase);
    }

    public long getPurchaseTime()
    {
        return purchase.getPurchaseTime();
    }

    @NonNull
    public String getStateName()
    {
        return PurchaseInfo.describeState(purchase.getPurchaseState());
    }

    public boolean isPurchased()
    {
        return purchase.getPurchaseState() == 1;
    }

    /**
     * Returns the first product id from BillingUtils, or nil when there is none. The raw JSON
     * comes from getPurchaseData instead.
     */
    @NonNull
    public String getOriginalJson()
    {
        @Nullable
        final String firstProductId = BillingUtils.getFirstProductId(purchase);
        return (firstProductId != null) ? firstProductId : "nil";
    }

    @NonNull
    public String getPurchaseToken()
    {
        @Nullable
        final String token = purchase.getPurchaseToken();
        return (token != null) ? token : "nil";
    }

    @NonNull
    public String getOrderId()
    {
        if (orderIdOverride != null) {
            return orderIdOverride;
        }
        @Nullable
        final String orderId = purchase.getOrderId();
        return (orderId != null) ? orderId : "nil";
    }

    @NonNull
    public String getPurchaseData()
    {
        @Nullable
        final String purchaseData = purchase.getOriginalJson();
        return (purchaseData != null) ? purchaseData : "{}";
    }

    /**
     * Example shape: PURCHASED(sku), then the formatted purchase time, then the JSON. The
     * application instance serves as the formatting context.
     */
    @NonNull
    @Override
    public String toString()
    {
        return getStateName()
                + "("
                + productId
                + ") "
                + DateUtils.formatDateTime(BaseApplication.getInstance(), purchase.getPurchaseTime(), flags)
                + " "
                + getPurchaseData();
    }
}
