package com.lorsaza.gphone.playbilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppUtil;
import unnamed.BaseApplication;
import unnamed.BillingUtils;
import unnamed.ConnectionListener;
import unnamed.Log2;
import unnamed.PlayBillingClientImpl;
import unnamed.PurchaseInfo;
import unnamed.TaskRunner2;

/**
 * A wrapper class that offers a simpler API for Google Play Billing.
 */
@SuppressWarnings("unused")
public final class BillingManager {
	public interface ResultCallback {
		void onResult(BillingResult result);
	}

	public interface PurchaseCallback {
		void onPurchaseResult(BillingResult result, PurchaseInfo info);
	}

	public interface PurchaseHistoryCallback {
		void onPurchaseHistory(BillingResult result, List<PurchaseHistoryRecord> purchases);
	}

	public interface Task2 extends Runnable {
	}

	public interface SkuDetailsCallback {
		void onSkuDetails(BillingResult result, List<SkuDetails> skuDetails);
	}

	public interface PurchasesCallback extends PurchasesUpdateCallback {
	}

	public interface PurchasesUpdateCallback {
		void onPurchases(BillingResult result, List<PurchaseInfo> list);
	}

	/**
	 * Last failed billing result, null when the last result was OK.
	 */
	public BillingResult lastResult;
	//
	public int operation;
	public boolean connecting;
	public Map<String, String> skuPrices;
	public Map<String, SkuDetails> skuDetailsMap;
	public Set<String> skuSet;
	//
	public BillingClient billingClient;
	public boolean serviceConnecting;
	public Queue<ResultCallback> pendingCallbacks;
	//
	public boolean flowRunning;
	public PurchasesCallback purchasesListener;
	//
	public Context context;
	/** Purchase tokens whose consume is under way. */
	public Set<String> pendingSkus;

	public BillingManager(Context context, PurchasesListener purchasesListener) {
		this.context = context;
		this.purchasesListener = purchasesListener;
		pendingCallbacks = new ConcurrentLinkedQueue<>();
		skuDetailsMap = new HashMap<>();
		skuPrices = new HashMap<>();
		skuSet = new HashSet<>();
		// The Play store is not here: its stand-in answers in its place.
		billingClient = new PlayBillingClientImpl(purchasesListener);
	}

	public static Long cutoffTime;
	public static HashSet<String> knownSkus;

	static public boolean isValidPurchase(PurchaseInfo purchase) {
		try {
			if (isPmtPurchase(purchase)) {
				return true;
			} else {
				String orderId = purchase.getOrderId();
				if (TextUtils.isEmpty(orderId)) {
					return false;
				}
				long timeMs = purchase.getPurchaseTime();
				if (cutoffTime == null) {
					synchronized (BillingManager.class) {
						cutoffTime = new GregorianCalendar(2013, Calendar.JANUARY, 1,
								0, 0).getTimeInMillis();
					}
				}
				// orders placed before 2013 are accepted without further checks
				if (timeMs < cutoffTime) {
					return true;
				}
				boolean dash = orderId.indexOf('-') >= 0;
				boolean newGpa = false;
				if (orderId.length() > 4) {
					String first = orderId.substring(0, 4).toLowerCase(Locale.US);
					final String hashPkgHash = "9FF349F5EFE6F719C1F143B0CAA9C082";
					String gotHash = AppUtil.md5OfString(Context.class.getSimpleName() + first);
					newGpa = hashPkgHash.equals(gotHash);
				}
				if (newGpa) {
					int idx = orderId.lastIndexOf("..");
					String name = (idx < 0) ? orderId : orderId.substring(0, idx);
					int gotNameLen = name.length();
					if (dash) {
						if (gotNameLen != 24) {
							return false;
						}
					} else {
						if (gotNameLen != 20) {
							return false;
						}
					}
					return true;
				} else {
					final String percentSign = "..";
					int idx = orderId.lastIndexOf(percentSign);
					if (idx >= 0) {
						orderId = orderId.substring(0, idx);
					}
					final String validApk = "3AE9ACE749584999358B856904F8996E";
					int nLen = orderId.length();
					if (dash) {
						if (nLen != 41) {
							return false;
						}
					} else {
						if (nLen != 37) {
							return false;
						}
					}
					final char hirDot = '.';
					int pos = orderId.indexOf(hirDot);
					if (pos < 0) {
						return false;
					}
					String pkgHash = AppUtil.md5OfString(orderId.substring(0, pos)
							+ Context.class.getSimpleName());
					return validApk.equals(pkgHash);
				}
			}
		} catch (Throwable e) {
			BaseApplication.logException(e, "", true);
			return false;
		}
	}

	static public synchronized boolean isPmtPurchase(PurchaseInfo purchase) {
		if (knownSkus != null) {
			if (knownSkus.contains(purchase.getOriginalJson())) {
				String orderId = purchase.getOrderId();
				if (TextUtils.isEmpty(orderId)) {
					return false;
				} else if (!orderId.startsWith("PMT.")) {
					return false;
				} else {
					return orderId.length() == 24;
				}
			}
		}
		return false;
	}

	/**
	 * Only in-app items can be consumed; a subscription is cancelled in the store.
	 */
	static public boolean isCancelable(PurchaseInfo purchase) {
		SkuDetails details = PlayBillingHelper.getInstance().getSkuDetails(purchase.getOriginalJson());
		return details != null && BillingClient.SkuType.INAPP.equals(details.getType());
	}

	static public BillingResult okResult(BillingManager client) {
		return client.result(0, "okay");
	}

	static public BillingResult createResult(BillingManager client, int code, String msg) {
		return BillingUtils.createResult(client.context, code, msg, false);
	}

	@SuppressWarnings("WeakerAccess")
	public boolean isReady() {
		try {
			return (billingClient != null) && billingClient.isReady();
		} catch (Throwable e) {
			logException(e);
			return false;
		}
	}

	public final void launchBillingFlow(final Activity activity,
										final String sku,
										final SkuDetails skuDetails,
										final String oldSku,
										final String purchaseToken) {
		final WeakReference<Activity> activityRef = new WeakReference<>(activity);
		executeServiceRequest(new ResultCallback() {
			@Override
			public void onResult(BillingResult result) {
				final boolean success = result.getResponseCode() == 0;
				if (success) {
					if (billingClient == null) {
						return;
					}
					final Activity activity = activityRef.get();
					if (activity == null) {
						BillingResult result2 = createResult(BillingManager.this,
								1, "activity is null");
						logBillingResult(result2, 9);
						purchasesListener.onPurchases(result2, null);
					} else if (flowRunning) {
						BillingResult result2 = BillingUtils.createResult(context,
								6, "purchase flow already running",
								false);
						logBillingResult(result2, 9);
						purchasesListener.onPurchases(result2, null);
					} else {
						flowRunning = true;
						try {
							BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
							builder.setSkuDetails(skuDetails);
							boolean needSubSku = (oldSku != null) && (purchaseToken != null)
									&& !oldSku.equals(sku);
							if (needSubSku) {
								if (TextUtils.isEmpty(purchaseToken) &&
										TextUtils.isEmpty(null)) {
									throw new IllegalArgumentException("Old SKU purchase token/id must be provided.");
								}
								builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
										.setOldSkuPurchaseToken(purchaseToken).setReplaceSkusProrationMode(0).build());
							}
							BillingFlowParams params = builder.build();
							billingClient.launchBillingFlow(activity, params);
						} catch (Throwable e) {
							flowRunning = false;
							BillingResult result2 = errorResult(e);
							logBillingResult(result2, 9);
							purchasesListener.onPurchases(result2, null);
						}
					}
				} else {
					purchasesListener.onPurchases(result, null);
				}
			}
		});
	}

	public final void logBillingResult(BillingResult result, int op) {
		operation = op;
		int code = result.getResponseCode();
		if (code == 0) {
			lastResult = null;
		} else {
			lastResult = result;
			String s = "billing result is " + BillingUtils.responseCodeName(code) + "(" + result.getDebugMessage() + "), from ";
			switch (operation) {
				case 0:
					s += "NOT_SET";
					break;
				case 1:
					s += "START_CONNECTION";
					break;
				case 2:
					s += "QUERY_SKU_DETAILS_FINISHED";
					break;
				case 3:
					s += "QUERY_PURCHASE_HISTORY_OF_SKU_TYPE";
					break;
				case 4:
					s += "CONSUME_ORDER";
					break;
				case 5:
					s += "QUERY_SKU_DETAILS";
					break;
				case 6:
					s += "QUERY_ORDERS";
					break;
				case 7:
					s += "ACKNOWLEDGE_ORDER";
					break;
				case 8:
					s += "PURCHASES_UPDATED";
					break;
				case 9:
					s += "LAUNCH_BILLING_FLOW";
					break;
				case 10:
					s += "QUERY_ALL_SKU_DETAILS";
					break;
				case 11:
					s += "QUERY_PURCHASE_HISTORY";
					break;
				case 12:
					s += "EXECUTE_SERVICE_REQUEST";
					break;
				default:
					s += "UNKNOWN(" + operation + ")";
					break;
			}
			final IllegalStateException e = new IllegalStateException(s);
			String title = "IAB: err, " + e;
			BaseApplication app = BaseApplication.getInstance();
			boolean connecting = (operation == 1);
			switch (code) {
				case -3:
					if (connecting) {
						Log2.logError(app, title, e, true);
					} else {
						_SendExceptionLogToServer_SERVICE_TIMEOUT(app, s, title);
					}
					break;
				case -1:
				case 1:
				case 7:
					Log2.log(app, s);
					break;
				case 6:
					_SendExceptionLogToServer_ERROR(s, title);
					break;
				case 3:
					if (connecting) {
						Log2.logError(app, title, e, true);
					} else {
						_SendExceptionLogToServer_BILLING_UNAVAILABLE(app, s, title);
					}
					break;
				default:
					_SendExceptionLogToServer_OTHERS(s, title);
			}
		}
	}

	@Keep
	private void _SendExceptionLogToServer_SERVICE_TIMEOUT(Context app, String s, String title) {
		final boolean backup = false;
		BaseApplication.logException(new IllegalStateException(s), title, backup);
	}

	@Keep
	private void _SendExceptionLogToServer_BILLING_UNAVAILABLE(Context app, String s, String title) {
		final boolean backup = false;
		BaseApplication.logException(new IllegalStateException(s), title, backup);
	}

	@Keep
	private void _SendExceptionLogToServer_SERVICE_DISCONNECTED(String s, String title) {
		final boolean backup = false;
		BaseApplication.logException(new IllegalStateException(s), title, backup);
	}

	@Keep
	private void _SendExceptionLogToServer_ERROR(String s, String title) {
		final boolean backup = false;
		BaseApplication.logException(new IllegalStateException(s), title, backup);
	}

	@Keep
	private void _SendExceptionLogToServer_OTHERS(String s, String title) {
		final boolean backup = false;
		BaseApplication.logException(new IllegalStateException(s), title, backup);
	}

	public final void flushCallbacks(BillingResult result) {
		while (true) {
			ResultCallback callback = pendingCallbacks.poll();
			if (callback == null) {
				return;
			}
			callback.onResult(result);
		}
	}

	public final void executeServiceRequest(final ResultCallback callback) {
		TaskRunner2.runOn(new TaskRunner2.IgnoreErrorCallback() {
			@Override
			public void execute() {
				if (connecting && isReady()) {
					BillingResult result = (billingClient == null) ? billingClientNullResult()
							: okResult(BillingManager.this);
					logBillingResult(result, 12);
					flushCallbacks(result);
					callback.onResult(result);
				} else {
					pendingCallbacks.add(callback);
					if (serviceConnecting &&
							((billingClient == null) || (billingClient.getConnectionState()
									!= 0))) {
						// no need to start a connection
						return;
					}
					final BillingClient client = billingClient;
					if (client == null) {
						BillingResult result = billingClientNullResult();
						logBillingResult(result, 1);
						flushCallbacks(result);
					} else {
						serviceConnecting = true;
						try {
							client.startConnection(new ConnectionListener(BillingManager.this));
						} catch (Throwable e) {
							serviceConnecting = false;
							connecting = false;
							BillingResult result = errorResult(e);
							logBillingResult(result, 1);
							flushCallbacks(result);
						}
					}
				}
			}
		}, unnamed.Task2.immediateExecutor);
	}

	public final BillingResult billingClientNullResult() {
		return result(5, "billing client is null");
	}

	public final BillingResult result(int code, String msg) {
		return BillingUtils.createResult(context, code, msg, false);
	}

	public final BillingResult errorResult(Throwable e) {
		return result(6, e.toString());
	}

	public final void logException(Throwable e) {
		BaseApplication.logException(e, "IAB: err, " + e, false);
	}
}
