package com.lorsaza.gphone.playbilling;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BillingUtils;
import unnamed.LicenseActivity;
import unnamed.PurchaseInfo;

public final class PlayBillingHelper {
	/**
	 * Told when a query of the SKU details and the purchases has ended.
	 */
	public interface Listener extends BillingManager.PurchasesUpdateCallback {
	}

	public static volatile PlayBillingHelper instance;
	public static BillingResult initResult;

	public final Object lock = new Object();
	public boolean skuPricingAvailable;
	public List<PurchaseInfo> purchases = new ArrayList<>();
	public Map<String, SkuDetails> skuDetailsMap;
	public boolean initialized;
	public BillingManager billingManager;
	public BillingManager.PurchasesUpdateCallback pendingFlow;

	public static PlayBillingHelper getInstance() {
		if (instance == null) {
			throw new IllegalArgumentException("m_inst is null, check if InitWhenAppCreated() is called!");
		}
		return instance;
	}

	/**
	 * Builds the billing manager for the application, connects it and loads the purchases.
	 */
	public static void InitWhenAppCreated(Context context) {
		final PlayBillingHelper helper = getInstance();
		try {
			helper.billingManager = new BillingManager(context.getApplicationContext(), new PurchasesListener(helper));
			helper.skuDetailsMap = helper.billingManager.skuDetailsMap;
			helper.initialized = true;
			helper.billingManager.executeServiceRequest(new BillingManager.ResultCallback() {
				@Override
				public void onResult(BillingResult result) {
					if (result.getResponseCode() == 0) {
						helper.refreshPurchases();
					}
				}
			});
		} catch (Throwable e) {
			initResult = BillingUtils.createResult(context, 6, e.toString(), true);
		}
	}

	public static List<PurchaseInfo> toPurchaseInfos(List<Purchase> list) {
		if (list == null) {
			return null;
		}
		List<PurchaseInfo> infos = new ArrayList<>();
		for (Purchase purchase : list) {
			PurchaseInfo info = new PurchaseInfo();
			info.purchase = purchase;
			info.productId = BillingUtils.getFirstProductId(purchase);
			infos.add(info);
		}
		return infos;
	}

	/**
	 * Reloads the in-app and subscription purchases from the client and sets the licence flag
	 * from the best valid one.
	 */
	public BillingResult refreshPurchases() {
		List<PurchaseInfo> list = new ArrayList<>();
		for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
			Purchase.PurchasesResult r = billingManager.billingClient.queryPurchases(skuType);
			billingManager.logBillingResult(r.getBillingResult(), 6);
			if (r.getResponseCode() != 0) {
				return r.getBillingResult();
			}
			list.addAll(toPurchaseInfos(r.getPurchasesList()));
		}
		synchronized (lock) {
			purchases = list;
		}
		PurchaseInfo best = LicenseActivity.pickBestPurchase(list);
		CurrencyApplication.getInstance2().proEnabled = best != null && BillingManager.isValidPurchase(best);
		return BillingManager.okResult(billingManager);
	}

	public final List<PurchaseInfo> queryPurchases() {
		synchronized (lock) {
			return new ArrayList<>(purchases);
		}
	}

	public boolean addTask(BillingManager.Task2 task) {
		if (billingManager == null) {
			return false;
		}
		task.run();
		return true;
	}

	public boolean isConnected() {
		return billingManager != null && billingManager.connecting && billingManager.isReady();
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap == null ? null : skuDetailsMap.get(sku);
	}
}
