/*
 * Single callback that receives a billing result together with the purchases it concerns.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

// 结算
public interface PurchaseListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
