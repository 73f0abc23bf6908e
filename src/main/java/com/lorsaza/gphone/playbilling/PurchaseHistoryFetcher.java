/*
 * Callback that, once the billing connection reports its result, asks the billing client for the
 * purchase history of one SKU type. It passes the outcome to the supplied callback either way.
 * Results are logged through the manager with the value 3.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryFetcher implements BillingManager.ResultCallback {
	public final BillingManager manager;
	public final String skuType;
	public final BillingManager.PurchaseHistoryCallback callback;

	public PurchaseHistoryFetcher(BillingManager _manager, String _skuType,
			BillingManager.PurchaseHistoryCallback _callback) {
		manager = _manager;
		skuType = _skuType;
		callback = _callback;
	}

	@Override
	public void onResult(final BillingResult result) {
		// Response code 0 is the billing library's OK; any other code goes straight to the
		// callback with a null list.
		if (result.getResponseCode() == 0) {
			// An OK result with no client returns without calling the callback at all.
			if (null == manager.billingClient) {
				return;
			}
		} else {
			callback.onPurchaseHistory(result, null);
			return;
		}
		try {
			BillingClient client = manager.billingClient;
			PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
				@Override
				public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
					manager.logBillingResult(result, 3);
					if (result.getResponseCode() == 0) {
						// A null list on success becomes empty, so successful results always carry
						// a non-null list.
						if (null == list) {
							list = new ArrayList<>();
						}
						callback.onPurchaseHistory(result, list);
					} else {
						callback.onPurchaseHistory(result, null);
					}
				}
			};
			client.queryPurchaseHistoryAsync(skuType, listener);
		} catch (Throwable e) {
			BillingResult error = manager.errorResult(e);
			manager.logBillingResult(error, 3);
			callback.onPurchaseHistory(error, null);
		}
	}
}
