/*
 * Startup window that runs a chain of Handler messages before handing off to the app's real main
 * screen. Each step stores its own code in the step field and then posts step + 1, either directly
 * or from an async callback. The chain covers the About window, a billing refresh, ad consent, a
 * license check, an occasional purchase offer and a readiness check. Its last message launches the
 * widget or main window and finishes this one. The step is saved with the instance state, so a
 * recreated window resumes where it stopped. Nested fragments and callbacks hold the dialogs and
 * async work, and each one advances the chain through the host's handler.
 */
package com.lorsaza.gphone.aCurrency;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;
import com.lorsaza.gphone.aCurrency.SimpleWnd.SimpleWnd;
import com.lorsaza.gphone.aCurrency.base.MyBaseDlgFrg;
import com.lorsaza.gphone.aCurrencyPro.R;
import com.lorsaza.gphone.base.frg.blBaseFrg;
import com.lorsaza.gphone.base.util.blBaseAnalytics;
import com.lorsaza.gphone.playbilling.BillingManager;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AdBaseWnd;
import unnamed.AdMgr;
import unnamed.AdPolicy;
import unnamed.AdSdkInit;
import unnamed.AdSettings;
import unnamed.AdUnitFilter;
import unnamed.AdViewMgr;
import unnamed.AppAnalytics;
import unnamed.AppSignature;
import unnamed.BillingHelper;
import unnamed.BillingResponse;
import unnamed.BillingUtil;
import unnamed.ConsentHelper;
import unnamed.FrgUtil;
import unnamed.GmsUtil;
import unnamed.IntegrityCheck;
import unnamed.InterstitialMgr;
import unnamed.LicInfo;
import unnamed.LicenseChecker;
import unnamed.LicenseVerifier;
import unnamed.PurchaseItem;
import unnamed.WndTask;

public abstract class MainBaseWnd extends AdBaseWnd implements InterstitialMgr.Listener {
	// set by notification
	public static final String srcExtra = MainBaseWnd.class.getName() + ".src";
	/**
	 * Opens the store listing for this app's own package, and shows an OK-only dialog when no
	 * activity can handle the market URI.
	 */
	public static void openMarket(Activity caller) {
		Uri marketUri = Uri.parse("market://details?id=" + caller.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    	try {
    		caller.startActivity(marketIntent);
    	} catch (ActivityNotFoundException anfe) {
			new AlertDialog.Builder(caller)
			.setTitle(R.string.mlic_no_market_app_title)
			.setMessage(R.string.mlic_no_market_app_msg)
			.setPositiveButton(android.R.string.ok, null)
			.show();
    	}
    }
	private static final String stepExtra = MainBaseWnd.class.getName() + ".step";
	// startup steps, each step posts the next one (step + 1) when done
	private static final int STARTUP_MESSAGE = 0x00FF0000;
	private static final int DISCLAIMER_MESSAGE = STARTUP_MESSAGE + 1;
	private static final int BILLING_MESSAGE = STARTUP_MESSAGE + 2;
	private static final int CONSENT_MESSAGE = STARTUP_MESSAGE + 3;
	private static final int PURCHASE_CHECK_MESSAGE = STARTUP_MESSAGE + 4;
	private static final int PURCHASE_MESSAGE = STARTUP_MESSAGE + 5;
	private static final int READY_CHECK_MESSAGE = STARTUP_MESSAGE + 6;
	private static final int SIGNATURE_MESSAGE = STARTUP_MESSAGE + 7;
	Handler handler;
	/**
	 * Code of the step now running. Async callbacks compute the next message as step + 1, so each
	 * handler branch must set it before anything is posted.
	 */
	int step;
	private boolean isWidget;
	private String fromCurrency;
	private String toCurrency;
	private int digits;
	private ObjectAnimator progressAnimator;
	private IabFrg iabFrg;
	
	/**
	 * Window type 1 opens CardFlowWnd and any other value opens CurrencyListWnd. When killWhenBack
	 * is true, setFlags replaces all flags with CLEAR_TOP.
	 */
	public static void startMainWnd(Activity src, boolean killWhenBack) {
		Intent intent;
		if (PrefActivity.getMainWndType(src) == 1) {
			intent = new Intent(src, CardFlowWnd.class);
		} else {
			intent = new Intent(src, CurrencyListWnd.class);
		}
		intent.putExtra("top", true);
		if (killWhenBack) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		src.startActivity(intent);
	}
	
	/**
	 * Returns at once when in-app billing is off or the item is already purchased. The Yes
	 * callback gets no activity, so the caller is never finished.
	 */
	public static void showPurchaseDialog(Context ctx) {
		LicInfo lic = LicInfo.getInstance();
		if (!lic.isIabEnabled()) {
			return;
		}
		if (lic.purchased) {
			return;
		}
		PurchaseCallback entry = new PurchaseCallback(ctx, null);
		new AlertDialog.Builder(ctx)
	    .setTitle(R.string.dlg_purchase_title)
	    .setMessage(R.string.dlg_purchase_msg)
		.setCancelable(false)
		.setNegativeButton(R.string.btn_no, null)
		.setPositiveButton(R.string.btn_yes, entry)
		.show();
	}
	
	@Override
	public AdViewMgr CreateAdManager() {
		return null;
	}
	
	@Override
	public void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
		// Request code 1 moves the chain on from the current step after 600 ms; other codes go to
		// the superclass.
		if (requestCode == 1) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(step + 1, 600);
			}
		} else {
			super.onActivityResultFragments(requestCode, resultCode, data);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // exit
        if (bd != null && bd.getBoolean("exit", false)) {
        	moveTaskToBack(true);
        	finish();
        	return;
        }
        setContentView(R.layout.main_wnd);
        iabFrg = IabFrg.attachTo(this);
        // The handler is created before the disclaimer check, so it exists even when onCreate
        // returns early below.
        handler = new Handler() {
        	public void handleMessage(Message mg) {
        		// Final step: widget launches pass currencies and digits to SimpleWnd, others open
        		// the main window; this window then finishes.
        		if (mg.what == STARTUP_MESSAGE) {
        			if (isWidget) {
    		    		Intent ret = new Intent(MainBaseWnd.this, SimpleWnd.class);
    		    		ret.putExtra("fc", fromCurrency);
    		    		ret.putExtra("tc", toCurrency);
    		    		ret.putExtra("hd", digits);
    		    		startActivity(ret);
    		    	} else {
    		    		MainBaseWnd.startMainWnd(MainBaseWnd.this, false);
    		    	}
        			finish();
        		} else if (mg.what == DISCLAIMER_MESSAGE) {
        			// show the about window if needed
        			PrefActivity.increaseStartupCount(MainBaseWnd.this);
        			step = DISCLAIMER_MESSAGE;
        			// When the About window is shown, nothing is posted here, and the chain waits
        			// for the result handled in onActivityResultFragments.
        			if (PrefActivity.needShowAbout(MainBaseWnd.this)) {
        				AboutWnd.show(MainBaseWnd.this, 1, 1);
        			} else {
        				handler.sendEmptyMessage(step + 1);
        			}
        		} else if (mg.what == BILLING_MESSAGE) {
    				// check billing
        			step = BILLING_MESSAGE;
    				boolean doBilling = false;
    				LicInfo lic = LicInfo.getInstance();
    				if (lic.isIabEnabled()) {
    					if (!lic.purchased) {
    						LicWnd.verifyLicense((Context)MainBaseWnd.this);
    					}
    					// When the query starts, its listener posts CONSENT_MESSAGE itself, so
    					// this step only posts when billing is off or there is no host.
    					doBilling = iabFrg.requestBillingUpdate();
    				}
    				if (!doBilling) {
    					// go next
    					handler.sendEmptyMessage(step + 1);
    				}
    			} else if (mg.what == CONSENT_MESSAGE) {
    				// check consent
    				step = CONSENT_MESSAGE;
    				ConsentHelper.Callback callback = new ConsentCallback(MainBaseWnd.this);
    				// Either branch ends in the callback's proceed, which posts step + 1 or passes
    				// control to the license check.
    				if (AdSettings.getInstance().isConsentDisabled()) {
    					ConsentHelper.skipConsent();
    					callback.onConsentReady();
    				} else {
    					String[] publisherIds = {"pub-0000000000000000"};
    					ConsentInformation info = ConsentInformation.getInstance(MainBaseWnd.this);
    					info.requestConsentInfoUpdate(publisherIds, new ConsentHelper.UpdateListener(info, callback));
    				}
    			} else if (mg.what == PURCHASE_CHECK_MESSAGE) {
    				// decide whether to offer the purchase
    				step = PURCHASE_CHECK_MESSAGE;
    				int startupCount = PrefActivity.getStartupCount(MainBaseWnd.this);
    				LicInfo lic = LicInfo.getInstance();
    				// Example: an unpurchased user with billing on is offered the purchase at
    				// startup counts 10, 15, 20 and so on. A count of 12 skips straight to the
    				// ready check.
    				if (!lic.purchased && lic.isIabEnabled() 
    						&& startupCount >= 10 && startupCount % 5 == 0) {
    					handler.sendEmptyMessage(step + 1);
    				} else {
    					postNextStep();
    				}
    			} else if (mg.what == PURCHASE_MESSAGE) {
    				// show purchase dialog
    				step = PURCHASE_MESSAGE;
    				LicInfo lic = LicInfo.getInstance();
    				// This step posts nothing itself. The dialog buttons, or onAdClosed after an
    				// interstitial, post the ready check.
    				if (!lic.purchased && lic.isIabEnabled()) {
    					if (!isFinishing()) {
    						if (IsWndInvalid()) {
    							finish();
    						} else {
    							PurchaseDlgFrg.show(MainBaseWnd.this);
    						}
    					}
    				}
    			} else if (mg.what == READY_CHECK_MESSAGE) {
    				step = READY_CHECK_MESSAGE;
    				// If the subclass is not ready, this step posts nothing more.
    				if (isStepReady()) {
    					postStartup();
    				}
        		} else if (mg.what == SIGNATURE_MESSAGE) {
    				IntegrityCheck.onFailed();
    			} else {
        			handleCustomMessage(mg);
        		}
        	}
        };
        // When the window is invalid the disclaimer cannot be shown, so startup goes on as if it
        // had been agreed.
        boolean ready = PrefActivity.isDisclaimerAgreed(this);
        if (!ready) {
	        if (!IsWndInvalid()) {
				AgreeDisclaimerDlgFrg.showIfNeeded(this);
			} else {
				ready = true;
			}
        }
        // Returning here leaves the progress bar idle and step unset until the user agrees and the
        // window is recreated.
        if (!ready) {
        	return;
        }
        
        intent = getIntent();
        if (intent != null) {
        	if (savedInstanceState == null) {
	        	int launchSrc = intent.getIntExtra(srcExtra, 0);
	        	if (launchSrc == 1) {
	        		AppAnalytics.getInstance().
	        		sendEvent(this, "func", "press", "Noty/NewVersion", 0L);
	        	}
        	}
        }
        
        PrefActivity.initDefaults(this);
        
        if (bd != null) {
        	isWidget = bd.getBoolean("isw", false);
        	fromCurrency = bd.getString("fc");
        	toCurrency = bd.getString("tc");
        	// Widget launches that omit the "hd" extra default to 14 digits.
        	digits = bd.getInt("hd", 14);
        }
        
        boolean ok = true;
        if (!GmsUtil.isAvailable(this)) {
	        boolean showError = true;
	        // An error is shown whenever billing is on; with billing off it is skipped only for
	        // availability code 2.
	        if (LicInfo.getInstance().isIabEnabled()) {
	        	showError = true;
	        } else if (GmsUtil.getAvailabilityCode(this) == 2) {
	        	showError = false;
	        }
	        if (showError) {
		        int code = GmsUtil.getAvailabilityCode(this);
		        if (code != ConnectionResult.SUCCESS) {
			    	Dialog dlg = GoogleApiAvailability.getInstance()//
			    			.getErrorDialog(this, code, -1);
			    	// ok turns false only when a dialog is actually shown, and then the chain is
			    	// never primed.
			    	if (dlg != null) {
			    		dlg.show();
			    		ok = false;
			    	}
			    }
	        }
        }
		if (!ok) {
			return;
		}
        
		ProgressBar progress = (ProgressBar)getView(R.id.progress);
		progress.setIndeterminate(false);
		// Progress runs from 0 to 100 over 10 seconds and slows toward the end.
		progressAnimator = ObjectAnimator.ofInt(progress, "progress", 0, 100);
		progressAnimator.setDuration(10000);
		progressAnimator.setInterpolator(new DecelerateInterpolator());
		progressAnimator.start();
		step = DISCLAIMER_MESSAGE;
		// After recreation, the saved step replaces the default so the chain resumes rather than
		// restarts.
		if (savedInstanceState != null) {
			step = savedInstanceState.getInt(stepExtra, step);
		}
    }
	
	protected abstract boolean isStepReady();
	
	@Override
    public void onDestroy() {
		if (progressAnimator != null) {
			progressAnimator.cancel();
			progressAnimator = null;
		}
		if (handler != null) {
			// Pending startup messages are dropped so no step runs against a destroyed window.
			handler.removeCallbacksAndMessages(null);
			// release builds must carry a signing certificate
			boolean valid = false;
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
				Signature signature = AppSignature.get(this);
				if (signature != null) {
					signature.hashCode();
					valid = true;
				}
			}
			// valid stays false in debuggable builds and when no signature is returned, and then
			// SIGNATURE_MESSAGE is posted after 954 ms.
			if (!valid) {
        		handler.sendEmptyMessageDelayed(SIGNATURE_MESSAGE, 954);
        	}
		}
    	// The window is unregistered from interstitial events, so onAdClosed is no longer
    	// delivered to it.
    	AdMgr.getInterstitial().removeListener(this);
    	super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	if (intent != null) {
	    	boolean exit = intent.getBooleanExtra("exit", false);
	        if (exit) {
	        	moveTaskToBack(true);
	        	finish();
	        	return;
	        }
    	}
    }
	
	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// The work below runs only on the first resume of this instance, not on later ones.
		if (GetResumeFragmentsCalledCount() == 1) {
			AdMgr.init(this);
			// report the installer on first use, then run the current step
	    	PostDelayed(new WndTask(this) {
	    		@Override
	    		public final void onRun(Activity wnd1) {
	    			MainBaseWnd wnd = (MainBaseWnd)wnd1;
	    			boolean skip = wnd.IsReCreated();
					if (!skip) {
		    			// The installer is reported only on a fresh first launch. The disclaimer
		    			// step increments the startup count, and that step is only posted after
		    			// this check.
		    			if (PrefActivity.getStartupCount(wnd) != 0) {
		    				skip = true;
		    			}
					}
					if (!skip) {
						blBaseAnalytics analytics = AppAnalytics.getInstance();
						if (analytics.isEnabled()) {
							PackageManager pm = wnd.getPackageManager();
			        		String packName = pm.getInstallerPackageName(wnd.getPackageName());
			        		// An empty or missing installer name is sent as "null".
			        		if (TextUtils.isEmpty(packName)) {
			        			packName = "null";
			        		}
			        		analytics.sendEvent(wnd, "info", "installer", packName, 1L);
						}
					}
					if (wnd.handler != null) {
						// Starts the chain at the current step: the disclaimer on a fresh start,
						// or the saved step after recreation.
						wnd.handler.sendEmptyMessage(wnd.step);
					}
	    		}
	    	}, 250);
			PostDelayed(new WndTask(this) {
	    		@Override
	    		public final void onRun(Activity wnd) {
	    			// Ad SDK start-up is skipped when the policy forbids it or the app's ad ID is
	    			// blocked.
	    			if (!AdPolicy.canInit(wnd)) {
	    	    		return;
	    	    	}
	    	    	if (AdUnitFilter.isBlocked("ca-app-pub-0000000000000000~0000000000")) {
	    	    		return;
	    	    	}
	    	    	new AdSdkInit.Starter(wnd);
	    		}
	    	}, 300);
		}
	}
	
	@Override
    public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
    	outState.putInt(stepExtra, step);
    }
	
	/**
	 * Receives every handler message whose code matches no startup step, so subclasses can post
	 * their own codes through postMessage.
	 */
	protected void handleCustomMessage(Message mg) {
	}
	
	/**
	 * Subclasses can call this to finish startup. It runs at once on API 23 and later, and after
	 * 300 ms before that.
	 */
	protected final void postStartup() {
		if (handler != null) {
	        handler.sendEmptyMessageDelayed(STARTUP_MESSAGE, 
	        		Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 0 : 300);
		}
	}
	
	@Override
	public final void onAdClosed() {
		postNextStep();
    }
	
	@Override
	public final void onAdShown(boolean showError) {
		if (!IsWndInvalid()) {
			PurchaseDlgFrg.dismissIfShown(this);
		}
    }
	
	/**
	 * Skips straight to the ready check after 100 ms. It is used when no purchase offer is made,
	 * or when the offer ends.
	 */
	private void postNextStep() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(READY_CHECK_MESSAGE, 100);
		}
	}
	
	/**
	 * A null obj sends an empty message, otherwise it becomes the message's obj. Nothing is sent
	 * once the handler is null.
	 */
	protected final void postMessage(int idx, Object obj) {
		if (handler != null) {
			if (obj != null) {
				Message msg = handler.obtainMessage(idx, obj);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(idx);
			}
		}
	}
	
	public static final class IabFrg extends blBaseFrg {
		/**
		 * The fragment is looked up by the tag "iab" first, so an instance that survived
		 * recreation is reused rather than added twice.
		 */
		static IabFrg attachTo(FragmentActivity activity) {
			FragmentManager fm = activity.getSupportFragmentManager();
	        IabFrg frg = (IabFrg)fm.findFragmentByTag("iab");
	        if (frg == null) {
	        	frg = new IabFrg();
	        	FragmentTransaction ft = fm.beginTransaction();
	        	ft.add(frg, "iab");
	        	FrgUtil.commit(activity, ft);
	        }
	        return frg;
		}
		
		@Override
		public final void 躗(Bundle savedInstanceState) {
			ェ(true);
	    	super.躗(savedInstanceState);
	    }
		
		@Override
		public final void コ() {
			super.コ();
		}
		
		/**
		 * Returns true only when the host is a MainBaseWnd and the purchase query has started.
		 */
		boolean requestBillingUpdate() {
			final MainBaseWnd host = getHostWnd();
			if (host != null) {
				BillingHelper.getManager().queryPurchases(new BillingManager.QueryListener() {
					@Override
					public final void onQueryFinished(final BillingResponse result, final List<PurchaseItem> purchases) {
						// Stored purchases are cleared and replaced only after a successful query
						// with a non-null list. CONSENT_MESSAGE is posted in every case.
						if (BillingUtil.isSuccess(result) && purchases != null) {
							LicInfo lic = LicInfo.getInstance();
							LicWnd.clearPurchases(lic);
							LicWnd.applyPurchases(lic, purchases);
						}
						// The host is looked up again because the window may have been recreated
						// or detached while the query ran.
						MainBaseWnd wnd = getHostWnd();
						if (wnd != null && wnd.handler != null) {
							wnd.handler.sendEmptyMessage(CONSENT_MESSAGE);
						}
					}
				});
				return true;
			}
			return false;
		}
		
		final MainBaseWnd getHostWnd() {
			FragmentActivity host = getActivity();
			if (host instanceof MainBaseWnd) {
				return (MainBaseWnd)host;
			} else {
				return null;
			}
		}
	}
	
	static final class ConsentCallback implements ConsentHelper.Callback {
		/**
		 * A weak reference, so a pending consent request does not keep a destroyed window alive.
		 * Late results for it are ignored.
		 */
		private WeakReference<MainBaseWnd> wndRef;
		
		ConsentCallback(MainBaseWnd wnd) {
			wndRef = new WeakReference<>(wnd);
		}
		
		private void proceed(boolean checkLicense) {
			MainBaseWnd wnd = wndRef.get();
			if (wnd != null) {
				// When verify returns true, LicenseCheckCallback takes over moving the chain on.
				// The consent error path skips the license check.
				if (checkLicense && LicenseVerifier.verify(wnd, new LicenseCheckCallback(wnd))) {
					return;
				}
				if (wnd.handler != null) {
					wnd.handler.sendEmptyMessage(wnd.step + 1);
				}
			}
		}
		
		@Override
		public final void onConsentError() {
			proceed(false);
		}
		
		@Override
		public final void onConsentReady() {
			proceed(true);
		}
	}
	
	static final class PurchaseCallback implements DialogInterface.OnClickListener {
		final Context ctx;
		final Activity act;
		
		PurchaseCallback(Context ctx, Activity act) {
			this.ctx = ctx;
			this.act = act;
		}
		
		@Override
		public void onClick(DialogInterface ic, int which) {
			LicInfo lic = LicInfo.getInstance();
			if (lic.isIabEnabled()) {
				if (ctx instanceof Activity) {
					LicWnd.start((Activity)ctx);
				}
				if (act != null) {
					act.finish();
				}
				return;
			}
			Uri marketUri = Uri.parse("market://details?id=" + lic.proPackageName);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	    	try {
	    		ctx.startActivity(marketIntent);
	    		if (act != null) {
					act.finish();
				}
	    		return;
	    	} catch (ActivityNotFoundException anfe) {
	    		class PurcaseNoAppCb implements DialogInterface.OnClickListener {
	    			private final Activity act;
	    			
	    			PurcaseNoAppCb(Activity act) {
	    				this.act = act;
	    			}
	    			
	    			@Override
	    			public void onClick(DialogInterface ic, int which) {
	    				if (act != null) {
							act.finish();
						}
	    			}
	    		};
	    		
	    		new AlertDialog.Builder(ctx)
	    		.setTitle(R.string.mlic_no_market_app_title)
	    		.setMessage(R.string.mlic_no_market_app_msg)
	    		.setCancelable(false)
	    		.setPositiveButton(android.R.string.ok, new PurcaseNoAppCb(act))
	    		.show();
	    	}
		}
	}
	
	static final class LicenseCheckCallback extends LicenseChecker.Callback {
		LicenseCheckCallback(Activity actHost) {
			super(actHost);
		}
		
		@Override
		public final void onResult(Activity actHost, int reason, boolean isLicensed) {
			// The cast assumes the host activity is a MainBaseWnd.
			MainBaseWnd wnd = (MainBaseWnd)actHost;
			// A licensed result routes to purchase the same way PurchaseCallback does, then
			// finishes the window in every branch. Finishing happens even while the no-market
			// dialog is showing.
			if (isLicensed) {
				// send to purchase
				Context ctx = actHost;
				Activity act = actHost;
				LicInfo lic = LicInfo.getInstance();
				if (lic.isIabEnabled()) {
					if (ctx instanceof Activity) {
						LicWnd.start((Activity)ctx);
					}
					if (act != null) {
						act.finish();
					}
				} else {
					Uri marketUri = Uri.parse("market://details?id=" + lic.proPackageName);
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			    	try {
			    		ctx.startActivity(marketIntent);
			    		if (act != null) {
							act.finish();
						}
			    	} catch (ActivityNotFoundException anfe) {
			    		class PurcaseNoAppCb implements DialogInterface.OnClickListener {
			    			private final Activity act;
			    			
			    			PurcaseNoAppCb(Activity act) {
			    				this.act = act;
			    			}
			    			
			    			@Override
			    			public void onClick(DialogInterface ic, int which) {
			    				if (act != null) {
									act.finish();
								}
			    			}
			    		};
			    		
			    		new AlertDialog.Builder(ctx)
			    		.setTitle(R.string.mlic_no_market_app_title)
			    		.setMessage(R.string.mlic_no_market_app_msg)
			    		.setCancelable(false)
			    		.setPositiveButton(android.R.string.ok, new PurcaseNoAppCb(act))
			    		.show();
			    	}
				}
				wnd.finish();
				return;
			}
			// An unlicensed result moves on to the next step.
			if (wnd.handler != null) {
	        	wnd.handler.sendEmptyMessage(wnd.step + 1);
	        }
		}
	}
	
	public static final class PurchaseDlgFrg extends DelayEnableBtnsDlgFrg {
		private static final String tag = PurchaseDlgFrg.class.getName();
		
		/**
		 * Does nothing if a dialog with this tag already exists, so repeated posts cannot stack
		 * dialogs.
		 */
		public static void show(FragmentActivity 主) {
			PurchaseDlgFrg frg = find(主);
			if (frg != null) {
				return;
			}
			frg = new PurchaseDlgFrg();
			frg.躗(false);
			showDialog(主, frg, 主.getSupportFragmentManager(), tag);
		}
		
		private static PurchaseDlgFrg find(FragmentActivity 主) {
			PurchaseDlgFrg frg = (PurchaseDlgFrg)主.getSupportFragmentManager().findFragmentByTag(tag);
			return frg;
		}
		
		public static void dismissIfShown(FragmentActivity 主) {
			PurchaseDlgFrg frg = find(主);
			if (frg == null) {
				return;
			}
			frg.enableButtons();
		}
		
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			// the yes/no buttons swap places at random
			final int choice = (int)(Math.random() * 2);
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.dlg_purchase_title)
					.setMessage(R.string.dlg_purchase_msg)
					.setNegativeButton(choice == 0 ? R.string.btn_no : R.string.btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface ic, int which) {
							MainBaseWnd wnd = (MainBaseWnd)getActivity();
							if (choice == 0) {
								// If no interstitial is shown, the chain moves on here. Otherwise
								// onAdClosed moves it on.
								if (!AdMgr.getInterstitial().show(wnd, false, true)) {
									wnd.postNextStep();
								}
							} else {
								PurchaseCallback entry = new PurchaseCallback(wnd, wnd);
								entry.onClick(ic, which);
							}
						}})
					.setPositiveButton(choice == 0 ? R.string.btn_yes : R.string.btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface ic, int which) {
							MainBaseWnd wnd = (MainBaseWnd)getActivity();
							if (choice == 0) {
								PurchaseCallback entry = new PurchaseCallback(wnd, wnd);
								entry.onClick(ic, which);
							} else {
								if (!AdMgr.getInterstitial().show(wnd, false, true)) {
									wnd.postNextStep();
								}
							}
						}})
					.create();
		}
	}
	
	public static final class AgreeDisclaimerDlgFrg extends MyBaseDlgFrg {
		private static final String tag = AgreeDisclaimerDlgFrg.class.getName();
		private WebView webView;
		private boolean loaded;
		
		/**
		 * Does nothing when the dialog already exists under its tag, for example after a
		 * configuration change.
		 */
		public static void showIfNeeded(FragmentActivity 主) {
			AgreeDisclaimerDlgFrg frg = (AgreeDisclaimerDlgFrg)主.getSupportFragmentManager().findFragmentByTag(tag);
			if (frg != null) {
				return;
			}
			frg = new AgreeDisclaimerDlgFrg();
			frg.躗(false);
			showDialog(主, frg, 主.getSupportFragmentManager(), tag);
		}
		
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			FragmentActivity 主 = getActivity();
			WebView webView = new WebView(主);
			// Colour 0 makes the WebView background transparent, so the dialog's own background
			// shows through.
			webView.setBackgroundColor(0/*Transparent*/);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(lp);
			this.webView = webView;
			return new AlertDialog.Builder(主)
				.setView(webView)
				.setCancelable(false)
				.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface ic, int which) {
						MainBaseWnd wnd = (MainBaseWnd)getActivity();
						if (wnd != null) {
							// Agreement is stored before the window is recreated, and the
							// chain restarts at the disclaimer step.
							PrefActivity.setDisclaimerAgreed(wnd, true);
							// Setting step before recreate lets onSaveInstanceState save it, and
							// the new instance's onCreate reads it back.
							wnd.step = DISCLAIMER_MESSAGE;
							wnd.recreate();
						}
					}
				})
				.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface ic, int which) {
						MainBaseWnd wnd = (MainBaseWnd)getActivity();
						if (wnd != null) {
							wnd.finish();
						}
					}
				})
				.create();
		}
		
		@Override
		public final void 轢() {
			super.轢();
			// load the disclaimer page only once
			if (!loaded) {
				if (webView != null) {
					loaded = true;
					webView.loadUrl(AboutWnd.getDisclaimerUrl());
				}
			}
		}
	}
}
