package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;

import unnamed.BillingStatus;
import unnamed.PurchaseInfo;

public final class PlayBillingHelper {
	public interface Listener {
	}

	public static volatile PlayBillingHelper instance;
	public static BillingStatus initResult;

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

	public final List<PurchaseInfo> getPurchases() {
		throw null;
	}

	public boolean addTask(BillingManager.Task2 task) {
		throw null;
	}

	public boolean isConnected() {
		throw null;
	}

	public SkuDetails getSkuDetails(String sku) {
		throw null;
	}
}
