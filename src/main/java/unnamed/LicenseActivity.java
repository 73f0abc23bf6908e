/*
 * Runs a license screen that either sells yearly, quarterly and lifetime products through the
 * PlayBillingHelper singleton or, once pro is enabled and a purchase is found, lists what the user
 * owns. A retained, view-less LicenseFragment makes the billing calls: it queues detail and
 * purchase queries, starts purchase flows and consumes purchases. Each call passes a callback that
 * holds the fragment only through a weak reference, and these callbacks log purchases, query the
 * inventory again and call updateUi. updateUi posts a delayed runnable that rebuilds visibility,
 * prices and discount labels from helper state. Static helpers sort SKU strings into lifetime,
 * yearly, quarterly and promo groups, choose the current purchase, compute promo expiry and format
 * dates.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.aCurrency.AboutWnd;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.base.gab.frg.blBaseGgDlgFrg;
import com.lorsaza.gphone.base.frg.blBaseFrg;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.base.util.blBaseAnalytics;
import com.lorsaza.gphone.playbilling.BillingManager;
import com.lorsaza.gphone.playbilling.PendingPurchase;
import com.lorsaza.gphone.playbilling.PlayBillingHelper;
import com.lorsaza.gphone.playbilling.PurchaseConsumer;
import com.lorsaza.gphone.playbilling.PurchaseHistoryFetcher;
import com.lorsaza.gphone.playbilling.PurchaseHistoryHandler;
import com.lorsaza.gphone.playbilling.PurchaseResultHandler;
import com.lorsaza.gphone.playbilling.PurchasesQueryHandler;
import com.lorsaza.gphone.playbilling.SkuDetailsHandler;
import com.lorsaza.gphone.playbilling.StartFlowTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements PositiveCallback so that the confirm dialog opened from the cancel-order menu item
 * reports back through onPositive.
 */
public final class LicenseActivity extends blBaseGgFrgWnd implements BaseDialogFragment.PositiveCallback {
	/**
	 * Set in onCreate to the retained fragment, which is either found by tag or newly added; the
	 * menu handlers and button listeners all go through it.
	 */
	public LicenseFragment billingFragment;
	/**
	 * Holds the three offer cards; it is hidden while the owned-purchases list is shown.
	 */
	public View contentView;
	/**
	 * Shows billing error text and the "oops" message when billing is disconnected; it is hidden
	 * when there is nothing to report.
	 */
	public TextView statusText;
	public TextView subscriptionListText;
	public TextView yearlyPriceText;
	public TextView yearlyDiscountText;
	public Button subscribeYearlyButton;
	public TextView quarterlyPriceText;
	public TextView quarterlyDiscountText;
	public Button subscribeQuarterlyButton;
	public TextView lifetimePriceText;
	public TextView lifetimeDiscountText;
	public Button lifetimeButton;
	public Button aboutButton;
	public Button storeButton;
	public Button restoreButton;

	/**
	 * Bundle key under which purchaseStarted is saved and restored; it is the class name plus a
	 * suffix.
	 */
	public static final String SAVED_STATE_KEY = LicenseActivity.class.getName() + ".np";

	/**
	 * Older yearly ids, still counted as yearly; the current yearly id "y1_2022_100_subs" is
	 * checked separately in isYearlySku and added separately in queryInventory.
	 */
	public static final String[] YEARLY_SKUS = new String[]{"y1_2021_100_subs", "y1_2020_100_subs", "y1_2019_100_subs", "y1_2018_100_subs", "y1_2017_100_subs"};
	public static final String[] QUARTERLY_SKUS = new String[]{"q1_2021_100_subs", "q1_2020_100_subs", "q1_2019_100_subs", "q1_2018_100_subs"};
	/**
	 * Lifetime ids besides the current "level1_2017", which isLifetimeSku tests first.
	 */
	public static final String[] LIFETIME_SKUS = new String[]{"level1"};
	/**
	 * getExpiryTime splits these ids on underscores into three parts and reads the middle part as
	 * the term.
	 */
	public static final String[] PROMO_SKUS = new String[]{"promo_y1_2022", "promo_y1_2021", "promo_y1_2020"};

	/**
	 * Set when a purchase flow or a restore starts, kept across recreation through the saved
	 * bundle, and read in onDestroy to decide whether the main window should open.
	 */
	public boolean purchaseStarted;

	@Override
	public AdHolder CreateAdManager() {
		return null;
	}

	/**
	 * A headless fragment, added without a container, that survives configuration changes so that
	 * billing callbacks still have an owner after the activity is recreated.
	 */
	public static final class LicenseFragment extends blBaseFrg {
		public static final String TAG = LicenseFragment.class.getName();
		/**
		 * Assigned in onCreate only when a LicenseActivity is the host; while it is null,
		 * isBillingReady is false and every billing entry point returns early.
		 */
		public PlayBillingHelper billing;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Retaining the instance keeps this fragment and its fields alive when the activity is
			// rebuilt, so onCreate does not run again on rotation.
			setRetainInstance(true);
			super.onCreate(savedInstanceState);
			if (getHostActivity() == null) return;

			billing = PlayBillingHelper.getInstance();
			// Inventory is queried only if the helper is already connected; otherwise updateUi
			// shows disabled buttons and the connection message.
			if (billing.isConnected()) {
				queryInventory(this, false /* querySubSkuDetails */);
			}

			updateUi();
		}

		/**
		 * Posts the refresh 150 ms later on the host window and swallows any Throwable. The
		 * runnable picks one of three states: a flow is running (buttons locked), licensed (list
		 * of purchases), or offers (prices, discounts and status).
		 */
		public final void updateUi() {
			try {
				blBaseGgFrgWnd wnd = getHostActivity();
				if (wnd != null) {
					wnd.PostDelayed(new ActivityRunnable(wnd) {
						@Override
						public void runOnActivity(Activity activity2) {
							LicenseActivity activity = (LicenseActivity) activity2;
							PlayBillingHelper helper = PlayBillingHelper.getInstance();

							String statusStr = null;
							// initResult takes precedence over the manager's lastResult; only a
							// response code other than 0 (OK) becomes a status string of the form
							// "name: debug message".
							BillingResult result = PlayBillingHelper.initResult;
							if (result == null && helper.billingManager != null) result = helper.billingManager.lastResult;
							if (result != null && result.getResponseCode() != 0) {
								String codeName = BillingUtils.responseCodeName(result.getResponseCode());
								statusStr = codeName + ": " + result.getDebugMessage();
							}

							ExpressionEvaluator.verifySignature(activity, null);

							SkuDetails oldSkuDetails;
							SkuDetails newSkuDetails;
							// Every discount label is hidden first, and only showDiscount can make
							// one visible again, so a discount from an earlier pass does not stay
							// on screen.
							activity.yearlyDiscountText.setVisibility(View.GONE);
							activity.quarterlyDiscountText.setVisibility(View.GONE);
							activity.lifetimeDiscountText.setVisibility(View.GONE);
							// While the manager reports a running flow, all three buy buttons are
							// disabled and a pending-purchase message replaces the status text.
							if (helper.billingManager != null && helper.billingManager.flowRunning) {
								activity.subscribeYearlyButton.setEnabled(false);
								activity.subscribeQuarterlyButton.setEnabled(false);
								activity.lifetimeButton.setEnabled(false);
								activity.aboutButton.setVisibility(View.GONE);
								activity.storeButton.setVisibility(View.GONE);
								activity.statusText.setVisibility(View.GONE);
								activity.subscriptionListText.setVisibility(View.VISIBLE);
								activity.subscriptionListText.setText(R.string.lic_pnd_txt_lockprs);
							} else if (CurrencyApplication.getInstance2().proEnabled && findCurrentPurchase() != null) {
								// Licensed: list the purchases instead of the offers
								activity.contentView.setVisibility(View.GONE);
								activity.aboutButton.setVisibility(View.VISIBLE);
								activity.storeButton.setVisibility(View.GONE);
								// loadPurchases returns null rather than an empty list, so the
								// else branch handles the case where nothing is owned.
								final List<PurchaseInfo> purchaseList = loadPurchases();
								if (purchaseList != null) {
									final StringBuilder buf = new StringBuilder();
									buf.append(activity.getString(R.string.lic_txt_entitled));
									int i = 0;
									for (PurchaseInfo purchase : purchaseList) {
										if (i != 0) buf.append("\n");
										// The value from getOriginalJson is used as the SKU id
										// everywhere in this class and is compared against the SKU
										// lists.
										String sku = purchase.getOriginalJson();
										buf.append(activity.getString(R.string.lic_txt_a_by_b_on_c, skuDisplayName(sku),
											formatDate(activity, purchase.getPurchaseTime())));
										// Only promo entries get an end date; a term that
										// getExpiryTime maps to Long.MAX_VALUE is shown with no
										// end date.
										if (isPromoSku(sku)) {
											long expiry = getExpiryTime(purchase);
											if (expiry != Long.MAX_VALUE) {
												buf.append(" - ").append(formatDate(activity, expiry));
											}
										}
										++i;
									}
									activity.statusText.setVisibility(View.GONE);
									activity.subscriptionListText.setText(buf);
									activity.subscriptionListText.setVisibility(View.VISIBLE);
								} else {
									activity.statusText.setVisibility(View.VISIBLE);
									activity.statusText.setText(activity.getString(R.string.restmgr_txt_no_found));
									activity.subscriptionListText.setVisibility(View.GONE);
								}
							} else {
								activity.contentView.setVisibility(View.VISIBLE);
								activity.subscriptionListText.setVisibility(View.GONE);
								boolean pricingAvailable;
								// The pricing flag is read while holding helper.lock, as it is
								// again below when deciding whether the buttons can be used.
								synchronized (helper.lock) {
									pricingAvailable = helper.skuPricingAvailable;
								}
								if (pricingAvailable) {
									// Prices come from the current ids; when details are missing,
									// the price views keep whatever text they had before.
									oldSkuDetails = helper.getSkuDetails("y1_2022_100_subs");
									if (oldSkuDetails != null) {
										activity.yearlyPriceText.setText(oldSkuDetails.getPrice());
									}
									oldSkuDetails = helper.getSkuDetails("q1_2022_100_subs");
									if (oldSkuDetails != null) {
										activity.quarterlyPriceText.setText(oldSkuDetails.getPrice());
									}
									oldSkuDetails = helper.getSkuDetails("level1_2017");
									if (oldSkuDetails != null) {
										activity.lifetimePriceText.setText(oldSkuDetails.getPrice());
									}
								}
								// Buying is allowed only when the helper is connected and pricing
								// is loaded; each button is then disabled again if the details for
								// its current SKU are missing.
								boolean purchasable = false;
								if (helper.isConnected()) {
									synchronized (helper.lock) {
										purchasable = helper.skuPricingAvailable;
									}
								}
								if (purchasable) {
									activity.subscribeYearlyButton.setEnabled(true);
									activity.subscribeQuarterlyButton.setEnabled(true);
									activity.lifetimeButton.setEnabled(true);
									helper = PlayBillingHelper.getInstance();
									// Each discount compares an "original" reference SKU with the
									// current one; both must have details before a label is shown.
									oldSkuDetails = helper.getSkuDetails("y1_2017_original_subs");
									newSkuDetails = helper.getSkuDetails("y1_2022_100_subs");
									if (oldSkuDetails != null && newSkuDetails != null) {
										showDiscount(activity, activity.yearlyDiscountText, oldSkuDetails, newSkuDetails);
									}
									if (newSkuDetails == null) {
										activity.subscribeYearlyButton.setEnabled(false);
									}
									oldSkuDetails = helper.getSkuDetails("q1_2018_original_subs");
									newSkuDetails = helper.getSkuDetails("q1_2022_100_subs");
									if (oldSkuDetails != null && newSkuDetails != null) {
										showDiscount(activity, activity.quarterlyDiscountText, oldSkuDetails, newSkuDetails);
									}
									if (newSkuDetails == null) {
										activity.subscribeQuarterlyButton.setEnabled(false);
									}
									oldSkuDetails = helper.getSkuDetails("level1_2017_original");
									newSkuDetails = helper.getSkuDetails("level1_2017");
									if (oldSkuDetails != null && newSkuDetails != null) {
										showDiscount(activity, activity.lifetimeDiscountText, oldSkuDetails, newSkuDetails);
									}
									if (newSkuDetails == null) {
										activity.lifetimeButton.setEnabled(false);
									}
								} else {
									activity.subscribeYearlyButton.setEnabled(false);
									activity.subscribeQuarterlyButton.setEnabled(false);
									activity.lifetimeButton.setEnabled(false);
									// When disconnected, the "oops" text is put in front of any
									// billing error, separated by a newline.
									if (!helper.isConnected()) {
										String msg = activity.getString(R.string.lic_txt_oops);
										if (statusStr != null) {
											statusStr = StringConcat.concat3(msg, "\n", statusStr);
										} else {
											statusStr = msg;
										}
									}
								}
								// If there is a status, the restore and about buttons give way to
								// the store button, which opens the item web page.
								if (statusStr != null) {
									activity.statusText.setVisibility(View.VISIBLE);
									activity.statusText.setText(statusStr);
									activity.restoreButton.setVisibility(View.GONE);
									activity.aboutButton.setVisibility(View.GONE);
									activity.storeButton.setVisibility(View.VISIBLE);
								} else {
									activity.statusText.setVisibility(View.GONE);
									activity.restoreButton.setVisibility(View.VISIBLE);
									activity.aboutButton.setVisibility(View.VISIBLE);
									activity.storeButton.setVisibility(View.GONE);
								}
							}
						}
					}, 150L);
				}
			} catch (Throwable ignored) {
			}
		}

		/**
		 * Returns null if the fragment has been collected, is detached, or is hosted by another
		 * activity type.
		 */
		public static LicenseActivity hostFromRef(WeakReference<LicenseFragment> weakThis) {
			LicenseFragment me = weakThis.get();
			return me != null ? me.getHostActivity() : null;
		}

		public static void refreshFromRef(WeakReference<LicenseFragment> weakThis) {
			LicenseFragment me = weakThis.get();
			if (null != me) me.updateUi();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * Returns null when the fragment is detached or when its host is not a LicenseActivity;
		 * every billing entry point checks this first.
		 */
		public final LicenseActivity getHostActivity() {
			Activity a = getActivity();
			if (a instanceof LicenseActivity) {
				return (LicenseActivity) a;
			}
			return null;
		}

		/**
		 * Ready means the helper exists, is connected, and its manager, if there is one, has no
		 * flow running.
		 */
		public boolean isBillingReady() {
			return billing != null && billing.isConnected() && !(billing.billingManager != null && billing.billingManager.flowRunning);
		}

		@Override
		public void onResume() {
			super.onResume();
			updateUi();
		}

		/**
		 * Queues one PendingPurchase task that carries both id lists and a PurchasesCallback, then
		 * refreshes the UI; it returns without doing anything when there is no host or billing is
		 * not ready.
		 */
		public void queryDetails(final List<String> skus, final List<String> subSkus) {
			LicenseActivity activity = getHostActivity();
			if (activity == null) return;
			if (!isBillingReady()) return;

			// The callback holds only a weak reference, so queued billing work does not keep a
			// destroyed fragment reachable.
			final WeakReference<LicenseFragment> weakThis = new WeakReference<>(LicenseFragment.this);
			PurchasesCallback purchasesCallback2 = new PurchasesCallback(weakThis, billing);

			if (billing.billingManager != null) {
				billing.addTask(new PendingPurchase(billing, skus, subSkus, purchasesCallback2));
			}
			updateUi();
		}

		/**
		 * Returns false only when there is no host or billing is not ready; otherwise it returns
		 * true, even when no manager exists, and callers then set purchaseStarted and log the tap.
		 */
		public boolean subscribe(String sku, final String skuType) {
			LicenseActivity activity = getHostActivity();
			if (activity == null) return false;
			if (!isBillingReady()) return false;

			final WeakReference<LicenseFragment> weakThis = new WeakReference<>(LicenseFragment.this);
			FlowCallback flowCallback = new FlowCallback(weakThis, billing);

			if  (billing.billingManager != null) {
				// If a flow callback is already pending, a StartFlowTask with the new callback
				// runs on the immediate executor instead of a second launch.
				if (billing.pendingFlow != null) {
					TaskRunner2.runOn(new StartFlowTask(billing, flowCallback), Task2.immediateExecutor);
				} else {
					// Recorded as the pending flow; FlowCallback clears it when its result
					// arrives.
					billing.pendingFlow = flowCallback;

					final String skuToPurchase = sku;
					// Cached details let the flow start at once; if there are none, a details
					// query for this single id and type is sent first, with a SkuDetailsHandler
					// that is given the activity.
					SkuDetails details = billing.billingManager.skuDetailsMap.get(skuToPurchase);
					if (details == null) {
						List<String> skuDetails = new ArrayList<>();
						skuDetails.add(skuToPurchase);
						SkuDetailsHandler skuQuery = new SkuDetailsHandler(billing.billingManager, skuToPurchase, activity, null, null);
						billing.billingManager.executeServiceRequest(new PurchasesQueryHandler(billing.billingManager, skuDetails, skuType, skuQuery));
					} else {
						billing.billingManager.launchBillingFlow(activity, skuToPurchase, details, null, null);
					}
				}
			}

			updateUi();
			return true;
		}

		/**
		 * Returns false when there is no host or billing is not ready. A purchase token stays in
		 * pendingSkus from submission until ConsumeCallback removes it, so a second request for
		 * the same token returns true without being sent again.
		 */
		public boolean consumePurchase(PurchaseInfo purchase) {
			LicenseActivity activity = getHostActivity();
			if (activity == null) return false;
			if (!isBillingReady()) return false;

			final WeakReference<LicenseFragment> weakThis = new WeakReference<>(LicenseFragment.this);
			ConsumeCallback consumeDoneCallback = new ConsumeCallback(weakThis);

			if (billing.billingManager != null) {
				final PurchaseResultHandler purchaseHandler = new PurchaseResultHandler(billing, consumeDoneCallback);
				String purchaseToken = purchase.getPurchaseToken();
				// A token already being consumed is not sent again
				if (billing.billingManager.pendingSkus == null) {
					// The token set is created on the first consume.
					billing.billingManager.pendingSkus = new HashSet<>();
				} else if (billing.billingManager.pendingSkus.contains(purchaseToken)) {
					updateUi();
					return true;
				}
				billing.billingManager.pendingSkus.add(purchaseToken);
				billing.billingManager.executeServiceRequest(new PurchaseConsumer(billing.billingManager, purchaseToken, purchaseHandler, purchase));
			}

			updateUi();
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		InflateMenu(R.menu.license, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Acts only after the menu has been created and holds items; the restore item is enabled
		// only while billing is ready.
		if (IsOnCreateOptionsMenuCalled() && menu.size() > 0) {
			MenuItem refresh = menu.findItem(R.id.action_restore);
			if (refresh != null) {
				refresh.setEnabled(billingFragment.isBillingReady());
			}
			boolean cancelEnabled = false;
			try {
				// The cancel flag is true only when a system setting reads exactly 1; if reading
				// it throws, the flag stays false and the cancel item's visibility is not changed.
				cancelEnabled = 1 == Settings.System.getInt(getContentResolver(), "azsoft_enable_cancel_order", 0);
			} catch (Exception ignored) {
			}
			if (cancelEnabled) {
				refresh = menu.findItem(R.id.action_cancel_order);
				if (refresh != null) {
					PurchaseInfo currentPurchase = findCurrentPurchase();
					// Visible only when there is a current purchase that BillingManager reports as
					// cancelable and that is in the purchased state.
					refresh.setVisible(null != currentPurchase && BillingManager.isCancelable(currentPurchase) && currentPurchase.isPurchased());
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_licenses) {
			if (!IsWndInvalid()) {
				final String purchaseListTag = PurchaseListDialog.TAG;
				FragmentManager fragMgr = getSupportFragmentManager();
				// Looking the dialog up by tag first stops repeated taps from stacking copies of
				// the list dialog.
				if (null == fragMgr.findFragmentByTag(purchaseListTag) && !blBaseGgFrgWnd.IsWndInvalid(this)) {
					PurchaseListDialog dlg = new PurchaseListDialog();
					blBaseGgDlgFrg.showDialog(LicenseActivity.this, dlg, fragMgr, purchaseListTag);
				}
			}
			return true;
		} else if (item.getItemId() == R.id.action_restore) {
			restorePurchases();
			return true;
		} else if (item.getItemId() == R.id.action_cancel_order) {
			// This tag must match the one checked in onPositive, which is how a confirmation ends
			// up consuming the current purchase.
			final String tag = "cancel_order_dlg";
			String message = getString(R.string.lic_txt_cancel_ord);
			String positive = getString(R.string.title_yes);
			String negative = getString(android.R.string.cancel);
			ConfirmDialogFragment cancelDialog = new ConfirmDialogFragment();

			FragmentManager fragMgr = getSupportFragmentManager();
			BaseDialogFragment dialog = null;
			if (fragMgr != null) {
				Fragment existing = fragMgr.findFragmentByTag(tag);
				// A dialog already shown under this tag is reused; a new one is built only while
				// the window is still valid.
				if (existing != null) {
					if (existing instanceof BaseDialogFragment) {
						dialog = (BaseDialogFragment) existing;
					}
				} else if (!blBaseGgFrgWnd.IsWndInvalid(this)) {
					Bundle args = new Bundle();
					args.putCharSequence(BaseDialogFragment.KEY_TITLE, null);
					args.putCharSequence(BaseDialogFragment.KEY_MESSAGE, message);
					args.putString(BaseDialogFragment.KEY_POSITIVE, positive);
					args.putString(BaseDialogFragment.KEY_NEGATIVE, negative);
					args.putString(BaseDialogFragment.KEY_NEUTRAL, null);
					cancelDialog.setArguments(args);
					dialog = blBaseGgDlgFrg.showDialog(this, cancelDialog, fragMgr, tag) ? cancelDialog : null;
				}
			}
			ConfirmDialogFragment shownDialog = (ConfirmDialogFragment) dialog;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing unless billing is ready; otherwise it marks a purchase as started, shows a
	 * toast, and takes the full query path that fetches purchase history before details.
	 */
	public final void restorePurchases() {
		if (billingFragment.isBillingReady()) {
			purchaseStarted = true;
			verifySignature(this);
			Log2.log(this, "restore transaction");
			CoroutineUtils.showToast(this, R.string.lic_txt_restoring, Toast.LENGTH_SHORT);
			queryInventory(billingFragment, true /* querySubSkuDetails */);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.a0activity);
		SetSupportActionBar(R.id.toolbar);

		/* Find the retained fragment on activity restarts */
		final String fragTag = LicenseFragment.TAG;
		FragmentManager fm = getSupportFragmentManager();
		Fragment frg = fm.findFragmentByTag(fragTag);

		/* If the Fragment is non-null, then it is being retained over a configuration change */
		if (frg == null) {
			frg = new LicenseFragment();
			FragmentTransaction tran = fm.beginTransaction();
			tran.add(frg, fragTag);
			// Added by tag with no container, which is why findFragmentByTag above can locate it
			// after a restart.
			AppUtil.commitSafely(this, tran);
		}
		// The tag is only ever used for a LicenseFragment, so this cast holds.
		billingFragment = (LicenseFragment) frg;

		contentView = requireView(R.id.main_content);

		// The three cards use the same child ids, so each lookup is scoped to its card's view to
		// keep the ids apart.
		View view = requireView(R.id.action_buy_year);
		TextView title = (TextView) ViewUtils.findViewOrThrow(view, R.id.title);
		TextView itemTitle = (TextView) ViewUtils.findViewOrThrow(view, R.id.item_title);
		yearlyPriceText = (TextView) ViewUtils.findViewOrThrow(view, R.id.price);
		TextView itemDescr = (TextView) ViewUtils.findViewOrThrow(view, R.id.item_descr);
		yearlyDiscountText = (TextView) ViewUtils.findViewOrThrow(view, R.id.id_discount);
		subscribeYearlyButton = (Button) ViewUtils.findViewOrThrow(view, R.id.action_ok);
		title.setText(R.string.lic_card_title_yearly);
		itemTitle.setText(R.string.lic_item_title_auto_renews);
		itemDescr.setText(R.string.lic_item_descr_yearly);

		view = requireView(R.id.action_buy_threemonth);
		title = (TextView) ViewUtils.findViewOrThrow(view, R.id.title);
		itemTitle = (TextView) ViewUtils.findViewOrThrow(view, R.id.item_title);
		quarterlyPriceText = (TextView) ViewUtils.findViewOrThrow(view, R.id.price);
		itemDescr = (TextView) ViewUtils.findViewOrThrow(view, R.id.item_descr);
		quarterlyDiscountText = (TextView) ViewUtils.findViewOrThrow(view, R.id.id_discount);
		subscribeQuarterlyButton = (Button) ViewUtils.findViewOrThrow(view, R.id.action_ok);
		title.setText(R.string.lic_card_title_3m);
		itemTitle.setText(R.string.lic_item_title_auto_renews);
		itemDescr.setText(R.string.lic_item_descr_3m);

		view = requireView(R.id.action_buy_lifetime);
		title = (TextView) ViewUtils.findViewOrThrow(view, R.id.title);
		itemTitle = (TextView) ViewUtils.findViewOrThrow(view, R.id.item_title);
		lifetimePriceText = (TextView) ViewUtils.findViewOrThrow(view, R.id.price);
		itemDescr = (TextView) ViewUtils.findViewOrThrow(view, R.id.item_descr);
		lifetimeDiscountText = (TextView) ViewUtils.findViewOrThrow(view, R.id.id_discount);
		lifetimeButton = (Button) ViewUtils.findViewOrThrow(view, R.id.action_ok);
		title.setText(R.string.lic_card_title_lifetime);
		itemTitle.setText(R.string.lic_item_title_pay_once);
		itemDescr.setText(R.string.lic_item_descr_lifetime);

		aboutButton = (Button) requireView(R.id.action_about);
		storeButton = (Button) requireView(R.id.action_store);
		restoreButton = (Button) requireView(R.id.action_details);

		subscribeYearlyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// These ids must match the ones used in updateUi, queryInventory and the isXxxSku
				// checks, or the button and its price will not line up.
				if (billingFragment.subscribe("y1_2022_100_subs", BillingClient.SkuType.SUBS)) {
					purchaseStarted = true;
					AnalyticsTracker.getInstance().logEvent(LicenseActivity.this, "lic", "tap_1y", "next_1y", 1L);
				}
			}
		});

		subscribeQuarterlyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (billingFragment.subscribe("q1_2022_100_subs", BillingClient.SkuType.SUBS)) {
					purchaseStarted = true;
					AnalyticsTracker.getInstance().logEvent(LicenseActivity.this, "lic", "tap_1q", "next_1q", 1L);
				}
			}
		});

		lifetimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Lifetime is bought as an in-app item, while the other two buttons buy
				// subscriptions.
				if (billingFragment.subscribe("level1_2017", BillingClient.SkuType.INAPP)) {
					purchaseStarted = true;
					AnalyticsTracker.getInstance().logEvent(LicenseActivity.this, "lic", "tap_life", "next_life", 1L);
				}
			}
		});

		aboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutWnd.show(LicenseActivity.this, 2, -1);
			}
		});

		storeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String url = getString(R.string.url_item_desc_az);
					// Placeholders are replaced with the current locale's lowercase language and
					// country; for example, a German-Germany locale turns "%lang%" and "%region%"
					// into "de" and "de". Any exception, such as having no app to view the URL,
					// shows a failure toast.
					if (url.contains("%lang%") || url.contains("%region%")) {
						Locale locale = LocaleManager.getCurrentLocale();
						url = url.replace("%lang%", locale.getLanguage().toLowerCase());
						url = url.replace("%region%", locale.getCountry().toLowerCase());
					}
					Intent visitUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(visitUrl);
				} catch (Exception ignored) {
					CoroutineUtils.showToast(LicenseActivity.this, R.string.toast_failed, Toast.LENGTH_SHORT);
				}
			}
		});

		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutWnd.show(LicenseActivity.this, 4, -1);
			}
		});

		statusText = (TextView) requireView(R.id.status_txt);
		subscriptionListText = (TextView) requireView(R.id.user_subs_txt);

		verifySignature(this);

		// Reset first and then restored from the bundle, so the flag survives recreation but
		// starts false on a fresh launch.
		purchaseStarted = false;
		if (null != icicle) {
			purchaseStarted = icicle.getBoolean(SAVED_STATE_KEY, false);
		}

		if (null == icicle && AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
			AnalyticsHelper.getAnalytics(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SAVED_STATE_KEY, purchaseStarted);
	}

	@Override
	public void onDestroy() {
		// The main window opens only when the activity is really finishing, not being recreated,
		// and a purchase or restore was started.
		if (!IsChangingConfigurations()) {
			if (purchaseStarted) {
				SplashActivity.openMainWnd(this, true);
			}
		}

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
			AnalyticsHelper.getAnalytics(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().isAnalyticsEnabled();
	}

	/**
	 * Builds a numbered list of every purchase, newest first, with each entry's state, or
	 * "EXPIRED" for a promo past its end date, plus its display name and dates.
	 */
	public static final class PurchaseListDialog extends DialogFragment {
		public static final String TAG = PurchaseListDialog.class.getName();

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final StringBuilder buf = new StringBuilder();
			int i = 0;
			FragmentActivity activity = requireActivity();
			PlayBillingHelper helper = PlayBillingHelper.getInstance();
			List<PurchaseInfo> purchaseList = helper.queryPurchases();
			Collections.sort(purchaseList, new PurchaseComparator(helper));
			for (PurchaseInfo purchase : Collections.unmodifiableList(purchaseList)) {
				String sku = purchase.getOriginalJson();
				if (i != 0) {
					buf.append("\n\n");
				}
				++i;
				buf.append(i);
				// An entry reads, for example, "2. EXPIRED Promo FULL license, <purchase date> -
				// <end date>", and entries are separated by a blank line.
				buf.append(". ").append(((isPromoSku(purchase.getOriginalJson()) && isExpired(purchase))
					? "EXPIRED" : purchase.getStateName())).append(" ").append(skuDisplayName(sku));
				buf.append(", ").append(formatDate(activity, purchase.getPurchaseTime()));
				if (isPromoSku(sku)) {
					long expiry = getExpiryTime(purchase);
					if (expiry != Long.MAX_VALUE) {
						buf.append(" - ").append(formatDate(activity, expiry));
					}
				}
			}
			// The counter stays zero only if no purchase came back, in which case the
			// empty-licenses text is shown.
			if (i == 0) {
				buf.append(getString(R.string.lic_txt_empty_licenses));
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.action_license);
			builder.setMessage(buf.toString());
			builder.setNegativeButton(R.string.button_close, null);
			return builder.create();
		}
	}


	/**
	 * Told when the SKU details and the purchases are loaded: logs each purchase and redraws.
	 */
	public static final class PurchasesCallback implements PlayBillingHelper.Listener {
		public final WeakReference<LicenseFragment> ref;
		public final PlayBillingHelper helper;

		public PurchasesCallback(WeakReference<LicenseFragment> ref, PlayBillingHelper helper) {
			this.ref = ref;
			this.helper = helper;
		}

		@Override
		public void onPurchases(BillingResult result, List<PurchaseInfo> list) {
			// Purchases are logged as stage 1 (query) only while the fragment still has a
			// LicenseActivity host.
			LicenseActivity activity = LicenseFragment.hostFromRef(ref);
			if (activity != null && list != null) {
				for (PurchaseInfo purchase : list) {
					reportPurchase(activity, purchase, 1);
				}
			}
			LicenseFragment.refreshFromRef(ref);
		}
	}

	/**
	 * Told when a purchase flow has ended: logs its purchases and loads them again.
	 */
	public static final class FlowCallback implements BillingManager.PurchasesUpdateCallback {
		public final WeakReference<LicenseFragment> ref;
		public final PlayBillingHelper helper;

		public FlowCallback(WeakReference<LicenseFragment> ref, PlayBillingHelper helper) {
			this.ref = ref;
			this.helper = helper;
		}

		@Override
		public void onPurchases(BillingResult result, List<PurchaseInfo> list) {
			// pendingFlow is cleared only if it still points to this callback, so a newer pending
			// flow is not dropped.
			if (helper.pendingFlow == this) {
				helper.pendingFlow = null;
			}
			LicenseActivity activity = LicenseFragment.hostFromRef(ref);
			if (activity != null && list != null) {
				for (PurchaseInfo purchase : list) {
					// Each purchase is logged as stage 0 (flow); the inventory is then queried
					// again without history so the UI reflects the new purchase.
					reportPurchase(activity, purchase, 0);
				}
			}
			LicenseFragment me = ref.get();
			if (activity != null && me != null) {
				queryInventory(me, false);
			}
			LicenseFragment.refreshFromRef(ref);
		}
	}

	/**
	 * Told when a consume has ended: logs it, frees its token and loads the purchases again.
	 */
	public static final class ConsumeCallback implements BillingManager.PurchaseCallback {
		public final WeakReference<LicenseFragment> ref;

		public ConsumeCallback(WeakReference<LicenseFragment> ref) {
			this.ref = ref;
		}

		@Override
		public void onPurchaseResult(BillingResult result, PurchaseInfo purchase) {
			// The token is removed before the host check, so the same token can be consumed again
			// even if the screen has gone away.
			BillingManager manager = PlayBillingHelper.getInstance().billingManager;
			if (manager != null && manager.pendingSkus != null) {
				manager.pendingSkus.remove(purchase.getPurchaseToken());
			}
			LicenseFragment me = ref.get();
			LicenseActivity activity = me != null ? me.getHostActivity() : null;
			if (activity == null) {
				return;
			}
			// A consume is logged as stage 2 only on response code 0; the inventory is queried
			// again either way.
			if (result.getResponseCode() == 0) {
				reportPurchase(activity, purchase, 2);
			}
			queryInventory(me, false);
		}
	}

	/**
	 * Told when the purchase history is fetched: loads the SKU details and the purchases again.
	 */
	public static final class FetchAllCallbacks implements BillingManager.PurchaseHistoryCallback {
		public final WeakReference<LicenseFragment> ref;
		public final List<String> skuList;
		public final List<String> subSkuList;

		public FetchAllCallbacks(WeakReference<LicenseFragment> ref, List<String> skuList, List<String> subSkuList) {
			this.ref = ref;
			this.skuList = skuList;
			this.subSkuList = subSkuList;
		}

		@Override
		public void onPurchaseHistory(BillingResult result, List<PurchaseHistoryRecord> purchases) {
			LicenseFragment me = ref.get();
			if (me != null) {
				me.queryDetails(skuList, subSkuList);
			}
		}
	}

	/**
	 * Newest purchase first.
	 */
	public static final class PurchaseComparator implements Comparator<PurchaseInfo> {
		public final PlayBillingHelper helper;

		public PurchaseComparator(PlayBillingHelper helper) {
			this.helper = helper;
		}

		@Override
		public int compare(PurchaseInfo a, PurchaseInfo b) {
			// Compares b to a, which puts later purchase times first; equal times compare as 0.
			return Long.compare(b.getPurchaseTime(), a.getPurchaseTime());
		}
	}

	/**
	 * Shows the date including the year, but no time of day.
	 */
	public static String formatDate(Context context, long time) {
		return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}

	/**
	 * Calls ExpressionEvaluator only when a signing signature exists and its hashCode equals a
	 * fixed constant.
	 */
	public static void verifySignature(Context context) {
		Signature sign = PackageUtils.getSigningSignature(context);
		if (null != sign && sign.hashCode() == -1105923880) {
			ExpressionEvaluator.verifySignature(context, null);
		}
	}

	/**
	 * Stage 0 means a flow result, 1 a query and 2 a consume; any other value is logged as "?". An
	 * entry looks like "q #<orderId>(<sku>): <state>" and is logged with the purchase time while
	 * holding the LogUtil class lock; purchases that fail validation also log their raw data,
	 * prefixed with "? ".
	 */
	public static void reportPurchase(Context context, PurchaseInfo purchase, int stage) {
		if (null == purchase) return;
		String stageName = "?";
		if (0 == stage) {
			stageName = "p";
		} else if (1 == stage) {
			stageName = "q";
		} else if (2 == stage) {
			stageName = "c";
		}
		String entry = stageName + " #" + purchase.getOrderId() + "(" + purchase.getOriginalJson() + "): " + purchase.getStateName();
		long purchaseTime = purchase.getPurchaseTime();
		synchronized (LogUtil.class) {
			Log2.logTimed(context, entry, purchaseTime);
		}
		if (!BillingManager.isValidPurchase(purchase)) {
			Log2.log(context, new StringBuilder("? ").append(purchase.getPurchaseData()).toString());
		}

		if (0 == stage || 2 == stage || !purchase.isPurchased()) {
			HashMap<String /* Param */, String /* value */> referrer = InstallReferrer.parseReferrer(context);
			String utmSrc;
			if (null != referrer) {
				utmSrc = referrer.get("utm_source");
			}

			boolean purchased = purchase.isPurchased();

			String sku = purchase.getOriginalJson();
			boolean lifetime = isLifetimeSku(sku);
			boolean yearly = isYearlySku(sku);
			boolean quarterly = isQuarterlySku(sku);
			boolean promo = isPromoSku(sku);

			if (purchased && BillingManager.isValidPurchase(purchase)) {
				blBaseAnalytics analytics = AnalyticsTracker.getInstance();
				purchase.getOrderId();
				skuDisplayName(sku);
				analytics.isAnalyticsEnabled();
			}

			if (purchased) {
				if (lifetime) {
					if (AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
						AnalyticsHelper.getAnalytics(context);
					}
				} else if (yearly) {
					if (AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
						AnalyticsHelper.getAnalytics(context);
					}
				} else if (quarterly && AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
					AnalyticsHelper.getAnalytics(context);
				}
			}
		}
	}

	/**
	 * Sorts newest first and returns an unmodifiable view, or null when the list is empty, so
	 * callers test for null rather than for size.
	 */
	public static List<PurchaseInfo> loadPurchases() {
		PlayBillingHelper helper = PlayBillingHelper.getInstance();
		List<PurchaseInfo> purchaseList = helper.queryPurchases();
		Collections.sort(purchaseList, new PurchaseComparator(helper));
		List<PurchaseInfo> purchaseListUnmodifiable = Collections.unmodifiableList(purchaseList);
		return purchaseListUnmodifiable.size() > 0 ? purchaseListUnmodifiable : null;
	}

	public static PurchaseInfo findCurrentPurchase() {
		return pickBestPurchase(loadPurchases());
	}

	/**
	 * The priority is lifetime, then yearly, then quarterly, then an unexpired promo; within each
	 * tier the first match in list order wins. For example, a list holding [unexpired promo,
	 * quarterly] returns the quarterly purchase.
	 */
	public static PurchaseInfo pickBestPurchase(List<PurchaseInfo> purchaseList) {
		if (null == purchaseList || purchaseList.size() <= 0) return null;

		// Prefer lifetime, then yearly, then quarterly, and last an unexpired promo license
		for (PurchaseInfo purchase : purchaseList) {
			if (isLifetimeSku(purchase.getOriginalJson())) {
				return purchase;
			}
		}

		for (PurchaseInfo purchase : purchaseList) {
			if (isYearlySku(purchase.getOriginalJson())) {
				return purchase;
			}
		}

		for (PurchaseInfo purchase : purchaseList) {
			if (isQuarterlySku(purchase.getOriginalJson())) {
				return purchase;
			}
		}

		for (PurchaseInfo purchase : purchaseList) {
			if ((isPromoSku(purchase.getOriginalJson())
				&& !isExpired(purchase))) {
				return purchase;
			}
		}

		return null;
	}

	/**
	 * A string that fits no group is returned unchanged as its own display name.
	 */
	public static String skuDisplayName(String sku) {
		return isLifetimeSku(sku) ? "Lifetime FULL license" :
			(isYearlySku(sku) ? "Yearly subscription" : (isQuarterlySku(sku) ? "Quarterly subscription" : (isPromoSku(sku) ? "Promo FULL license" : sku)));
	}

	/**
	 * equals is called on sku, so sku must not be null; the same holds for the three checks below.
	 */
	public static boolean isLifetimeSku(String sku) {
		if (sku.equals("level1_2017")) {
			return true;
		}
		for (String item : LIFETIME_SKUS) {
			if (sku.equals(item)) return true;
		}
		return false;
	}

	public static boolean isYearlySku(String sku) {
		if (sku.equals("y1_2022_100_subs")) {
			return true;
		}
		for (String item : YEARLY_SKUS) {
			if (sku.equals(item)) return true;
		}
		return false;
	}

	public static boolean isQuarterlySku(String sku) {
		if (sku.equals("q1_2022_100_subs")) {
			return true;
		}
		for (String item : QUARTERLY_SKUS) {
			if (sku.equals(item)) return true;
		}
		return false;
	}

	/**
	 * Unlike the other groups, promo has no separate current id, only the list.
	 */
	public static boolean isPromoSku(String sku) {
		for (String item : PROMO_SKUS) {
			if (sku.equals(item)) return true;
		}
		return false;
	}

	/**
	 * Builds 13 subscription ids (yearly: current, 5 old, original; quarterly: current, 4 old,
	 * original) and 6 in-app ids (lifetime: current, "level1", original; plus 3 promo ids). With
	 * querySubSkuDetails set, purchase history is fetched before details through
	 * FetchAllCallbacks; otherwise details and purchases are queried directly.
	 */
	public static void queryInventory(final LicenseFragment weakThis, boolean querySubSkuDetails) {
		final List<String> skuList = new ArrayList<>();
		final List<String> subSkuList = new ArrayList<>();

		subSkuList.add("y1_2022_100_subs");
		Collections.addAll(subSkuList, YEARLY_SKUS);
		subSkuList.add("y1_2017_original_subs");

		subSkuList.add("q1_2022_100_subs");
		Collections.addAll(subSkuList, QUARTERLY_SKUS);
		subSkuList.add("q1_2018_original_subs");

		skuList.add("level1_2017");
		Collections.addAll(skuList, LIFETIME_SKUS);
		skuList.add("level1_2017_original");

		Collections.addAll(skuList, PROMO_SKUS);

		// Readiness is checked here only on the history path; the direct path relies on the same
		// checks inside queryDetails.
		if (querySubSkuDetails) {
			if (weakThis.getHostActivity() == null) return;
			if (!weakThis.isBillingReady()) return;
			final WeakReference<LicenseFragment> weakLicenseFrg = new WeakReference<>(weakThis);
			FetchAllCallbacks startDone = new FetchAllCallbacks(weakLicenseFrg, skuList, subSkuList);

			BillingManager manager = weakThis.billing.billingManager;
			if (null != manager) {
				// Purchase history is fetched for in-app items first, then for subscriptions
				List<String> skuTypes = new LinkedList<>();
				skuTypes.add(BillingClient.SkuType.INAPP);
				skuTypes.add(BillingClient.SkuType.SUBS);

				List<PurchaseHistoryRecord> purchaseHistoryRecordList = new ArrayList<>();
				// The first type is removed and fetched now; the handler receives the remaining
				// types, now only subscriptions, together with a shared record list and the
				// completion callback.
				String firstSkuType = skuTypes.remove(0);
				PurchaseHistoryHandler purchaseHistoryFetcher = new PurchaseHistoryHandler(manager, purchaseHistoryRecordList, skuTypes, startDone);

				manager.executeServiceRequest(new PurchaseHistoryFetcher(manager, firstSkuType, purchaseHistoryFetcher));
			}
		} else {
			weakThis.queryDetails(skuList, subSkuList);
		}
	}

	/**
	 * A non-promo id, or a promo id that does not split into three parts with a known term, gets
	 * purchase time plus one day. For example, "promo_y1_2021" splits into ["promo","y1","2021"]
	 * and gives the purchase time plus 366 days (31,622,400,000 ms), while a "level1" term gives
	 * Long.MAX_VALUE.
	 */
	public static long getExpiryTime(PurchaseInfo purchase) {
		String sku = purchase.getOriginalJson();
		long tm = purchase.getPurchaseTime();
		if (!isPromoSku(sku)) return tm + DateUtils.DAY_IN_MILLIS;
		// Promo SKUs are named promo_<term>_<year>
		String[] parts = TextUtils.split(sku, "_");
		if (parts.length == 3) {
			if (parts[1].equals("level1")) {
				return Long.MAX_VALUE;
			} else if (parts[1].equals("y1")) {
				return tm + 366 * DateUtils.DAY_IN_MILLIS;
			}
		}
		return tm + DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * Returns false only for a promo id whose expiry is positive and not yet passed; any non-promo
	 * purchase counts as expired here, so callers check isPromoSku first.
	 */
	public static boolean isExpired(PurchaseInfo purchase) {
		if (isPromoSku(purchase.getOriginalJson())) {
			long expiryTime = getExpiryTime(purchase);
			if (expiryTime > 0L && System.currentTimeMillis() <= expiryTime) {
				return false;
			}
		}
		return true;
	}

	@SuppressLint("SetTextI18n")
	public static void showDiscount(Context c, TextView discountText, SkuDetails oldSkuDetails, SkuDetails newSkuDetails) {
		int pc;
		if (oldSkuDetails.getPriceAmountMicros() != 0) {
			pc = (int) (((double) (oldSkuDetails.getPriceAmountMicros()-newSkuDetails.getPriceAmountMicros())
				/ oldSkuDetails.getPriceAmountMicros() * 100) + 0.5);
		} else {
			return;
		}

		if (pc >= 5) {
			String discountString = c.getString(R.string.lic_disc_off, String.format(Locale.US, "%d%%", pc));
			String oldPriceString;
			try {
				Locale deviceLocale = LocaleManager.getCurrentLocale();
				// The symbol comes from the new price's currency code, with "$" used when it is
				// empty. The old price is turned from micros into units with up to two fraction
				// digits, so 30,000,000 becomes "30". Any exception leaves the label hidden, as
				// updateUi set it.
				String currencySymbol = java.util.Currency.getInstance(newSkuDetails.getPriceCurrencyCode()).getSymbol();
				if (TextUtils.isEmpty(currencySymbol)) {
					currencySymbol = "$";
				}
				NumberFormat totalFormatter = NumberFormat.getNumberInstance();
				totalFormatter.setMaximumFractionDigits(2);
				oldPriceString = c.getString(R.string.txt_premium_price,
					String.format(Locale.US, "%s%s", currencySymbol, totalFormatter.format(oldSkuDetails.getPriceAmountMicros()/1e6f)));
				SpannableStringBuilder bld = new SpannableStringBuilder();
				// The strikethrough covers only the old-price part, from zero to its length, and
				// is applied before the discount text is appended.
				bld.append(oldPriceString.toUpperCase(deviceLocale)).setSpan(new StrikethroughSpan(), 0, oldPriceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bld.append(" | ").append(discountString.toUpperCase(deviceLocale));
				discountText.setText(bld);
				discountText.setVisibility(View.VISIBLE);
			} catch (Exception ignored) {
			}
		}
	}

	public void onDialogCancel(String tag) {
		//do nothing
	}

	@Override
	public void onPositive(String tag) {
		if ("cancel_order_dlg".equals(tag)) {
			PurchaseInfo purchase = findCurrentPurchase();
			if (purchase != null) {
				billingFragment.consumePurchase(purchase);
			}
		}
	}
}
