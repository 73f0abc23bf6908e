/*
 * Runs the launch sequence of the app. onCreate may exit at once, shows a non-cancellable
 * disclaimer until it is agreed to, records the first-use time, may show a Play services fix
 * dialog, animates a progress bar and may ask for an in-app review. The startup steps then run as
 * Handler messages. The disclaimer's accept button sends the first one, and each step usually
 * posts m_mStep + 1: use count and About screen, application check, consent with a possible ad,
 * then a data-readiness check that opens the widget or main window. m_mStep survives recreation,
 * and onDestroy clears pending messages and may schedule a process kill.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import com.lorsaza.gphone.aCurrency.AboutWnd;
import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.CurrencyListWnd;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.SimpleWnd.SimpleWnd;
import com.lorsaza.gphone.base.frg.blBaseFrg;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.lorsaza.gphone.base.gab.frg.blBaseGgDlgFrg;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Activity to show splash screen
 */
public abstract class SplashActivity extends blBaseGgFrgWnd {
    public static final String SRC_EXTRA = SplashActivity.class.getName() + ".src";
    public static final String STEP_EXTRA = SplashActivity.class.getName() + ".step";

    /**
     * Codes double as step numbers: each step stores its code in m_mStep and posts m_mStep + 1, so
     * MSG_NEXT_STEP through MSG_SET_COOKIE_ID must stay consecutive in this order.
     */
    private static final int MSG_SPLASH_DONE = 0xff0000;
    private static final int MSG_NEXT_STEP = 0xff0001;
    private static final int MSG_INIT_SERVICE = 0xff0002;
    private static final int MSG_CONTINUE_SETUP = 0xff0003;
    private static final int MSG_SET_COOKIE_ID = 0xff0004;
    protected static final int MSG_SCHEDULE_DATA = 0xff0005;
    private static final int MSG_DELAY_STOP = 0xff0006;
    /**
     * Sent only from onDestroy.
     */
    private static final int MSG_KILL_PROCESS = 0xff0007;

    /**
     * Ten-second progress animation, cancelled and cleared in onDestroy.
     */
    public ObjectAnimator m_animStart;
    /**
     * Last step handled; saved in onSaveInstanceState, restored in onCreate, and incremented by
     * InterstitialListener to continue the chain.
     */
    public int m_mStep;
    /**
     * Filled from the fc, tc and hd extras and passed on to SimpleWnd only when m_bWidget is true.
     */
    public String m_sFrm;
    public String m_sTo;
    public BillingFragment m_iabMgr;
    /**
     * Set from the isw extra; when true, MSG_SPLASH_DONE opens SimpleWnd instead of the main
     * window.
     */
    public boolean m_bWidget;
    /**
     * Defaults to 14 when the hd extra is absent.
     */
    public int m_iDigits;
    /**
     * Created in onCreate after the exit check, so it stays null when onCreate returns early; the
     * helpers and callbacks check it for null.
     */
    public Handler m_handler;

    /**
     * Posts MSG_DELAY_STOP after 100 ms, and does nothing if the handler was never created.
     */
    public static void scheduleProgressStep(SplashActivity activity) {
        Handler handler = activity.m_handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DELAY_STOP, 100);
        }
    }

    /**
     * Checked only by MSG_DELAY_STOP; when it returns false, that step posts nothing further.
     */
    public abstract boolean isDataReady();

    /**
     * Headless fragment stored under the tag iab and retained across configuration changes, so a
     * recreated activity finds the same instance.
     */
    public static final class BillingFragment extends blBaseFrg {
        public static final int TAB_ID;

        static {
            TAB_ID = 0;
        }

        public BillingFragment() {
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setRetainInstance(true);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Request code 1 sends the step after MSG_NEXT_STEP after 600 ms, so the stored use count is
     * not incremented again.
     */
    @Override
    public void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
        // For code 1 the result code and data are ignored: any result, cancel included, continues
        // at MSG_INIT_SERVICE.
        if (requestCode == 1) {
            Handler handler = m_handler;
            if (handler != null)
                handler.sendEmptyMessageDelayed(MSG_NEXT_STEP + 1, 600);
        }
        else
            super.onActivityResultFragments(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // An exit extra sends the task to the back and finishes before any layout or handler is
        // set up, leaving m_handler null.
        if (bundle != null && bundle.getBoolean("exit", false)) {
            moveTaskToBack(true);
            finish();
            return;
        }

        setContentView(2131492985);

        int tabId = BillingFragment.TAB_ID;
        FragmentManager fm = getSupportFragmentManager();
        // Reuses the retained fragment after recreation instead of adding a second one under the
        // same tag.
        Fragment frg = fm.findFragmentByTag("iab");
        if (frg == null) {
            frg = new BillingFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(frg, "iab");
            AppUtil.commitSafely(this, ft);
        }
        m_iabMgr = (BillingFragment) frg;

        // Step dispatcher built with the no-argument constructor, so it runs on the thread that
        // called onCreate.
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Widget launches go to SimpleWnd with the stored fc, tc and hd values; other
                // launches open the main window without clearing the top.
                if (MSG_SPLASH_DONE == message.what) {
                    if (m_bWidget) {
                        Intent intent = new Intent(SplashActivity.this, SimpleWnd.class);
                        intent.putExtra("fc", m_sFrm);
                        intent.putExtra("tc", m_sTo);
                        intent.putExtra("hd", m_iDigits);
                        startActivity(intent);
                    }
                    else {
                        openMainWnd(SplashActivity.this, false);
                    }
                    finish(); // Always finish
                }
                else if (MSG_NEXT_STEP == message.what) {
                    // Counts this launch by storing the value from getUseCount plus one under auc.
                    int nUseCount = PrefActivity.getUseCount(SplashActivity.this);
                    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    e.putInt("auc", nUseCount + 1);
                    SharedPrefsCompat.applyOrCommit(e);

                    m_mStep = message.what;
                    boolean bShown = false;
                    // While the About screen is open the chain pauses here and resumes from
                    // onActivityResultFragments.
                    if (PrefActivity.shouldShowAbout(SplashActivity.this)) {
                        AboutWnd.startWnd(SplashActivity.this, 1, 1);
                        bShown = true;
                    }
                    if (!bShown)
                        m_handler.sendEmptyMessage(m_mStep + 1);
                }
                else if (MSG_INIT_SERVICE == message.what) {
                    m_mStep = message.what;
                    // Only checks that the application instance exists; a null value throws and
                    // the chain stops.
                    Objects.requireNonNull(CurrencyApplication.getInstance2());
                    m_handler.sendEmptyMessage(m_mStep + 1);
                }
                else if (MSG_CONTINUE_SETUP == message.what) {
                    m_mStep = message.what;
                    // No step is posted here; InterstitialListener posts m_mStep + 1 once the
                    // consent request reports a status or an error.
                    ConsentHelper.requestConsentUpdate(SplashActivity.this, false, new InterstitialListener(SplashActivity.this));
                }
                else if (MSG_SET_COOKIE_ID == message.what) {
                    m_mStep = message.what;
                    PrefActivity.getUseCount(SplashActivity.this);
                    boolean bDataReady = CurrencyApplication.getInstance2().initialized2;
                    // Hands over to MSG_DELAY_STOP after 100 ms.
                    scheduleProgressStep(SplashActivity.this);
                }
                else if (MSG_SCHEDULE_DATA == message.what) {
                    m_mStep = message.what;
                    boolean bDataReady = CurrencyApplication.getInstance2().initialized2;
                }
                else if (MSG_DELAY_STOP == message.what) {
                    m_mStep = message.what;
                    // Goes on to MSG_SPLASH_DONE with no delay once the subclass reports that its
                    // data is ready.
                    if (isDataReady()) {
                        Handler handler = m_handler;
                        if (handler != null)
                            handler.sendEmptyMessageDelayed(MSG_SPLASH_DONE, 0);
                    }
                }
                else if (MSG_KILL_PROCESS == message.what) {
                    ProcessUtils.killProcess();
                }
                else {
                    // Codes outside this set go to handleOtherMessage, which subclasses can
                    // override.
                    handleOtherMessage(message);
                }
            }
        };

        // Without extras m_bWidget stays false, so the main window is opened at the end.
        if (bundle != null) {
            m_bWidget = bundle.getBoolean("isw", false);
            m_sFrm = bundle.getString("fc");
            m_sTo = bundle.getString("tc");
            m_iDigits = bundle.getInt("hd", 14);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // While agree_dcm is false, this return skips the first-use time, the Play services check,
        // the progress animation and the review prompt for this creation of the activity.
        boolean bAgreed = prefs.getBoolean("agree_dcm", false);
        if (!bAgreed && !IsWndInvalid()) {
            String strDi = DisclaimerDialogFragment.TAG;
            FragmentManager fmDlg = getSupportFragmentManager();
            // Avoids stacking a second disclaimer when one is already attached, for example after
            // recreation.
            if (fmDlg.findFragmentByTag(strDi) == null) {
                DisclaimerDialogFragment dlg = new DisclaimerDialogFragment();
                // The disclaimer has to be answered
                dlg.setCancelable(false);
                Dialog dialog = dlg.getDialog();
                if (dialog != null) {
                    dialog.setCancelable(false);
                }
                blBaseGgDlgFrg.showFragment(this, dlg, getSupportFragmentManager(), strDi);
            }
            return;
        }

        // Analytics are touched only on a fresh start whose src extra is 1.
        if (intent != null && savedInstanceState == null) {
            int src = intent.getIntExtra(SRC_EXTRA, 0);
            if (1 == src && AnalyticsTracker.getInstance().isAnalyticsEnabled()) {
                AnalyticsHelper.getAnalytics(this);
            }
        }

        // fut holds the first-use time; it is written once, as the current milliseconds, when it
        // is still missing (-1).
        long first = prefs.getLong("fut", -1);
        if (first < 0) {
            SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
            e.putLong("fut", System.currentTimeMillis());
            SharedPrefsCompat.applyOrCommit(e);
        }

        // Let the user resolve a Google Play services problem unless only an update is required
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this) != 0) {
            Objects.requireNonNull(CurrencyApplication.getInstance2());
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this) != 2) {
                int nStatus = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this);
                Dialog dlg;
                // When a dialog is shown, onCreate stops before the progress bar and the review
                // prompt; if no dialog exists for the status, startup continues.
                if (nStatus != 0 && (dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, nStatus, -1)) != null) {
                    dlg.show();
                    return;
                }
            }
        }

        // Determinate bar animated from 0 to 100 over 10 s, slowing toward the end; it is not tied
        // to the step messages.
        ProgressBar pb = (ProgressBar)requireView(2131296771);
        pb.setIndeterminate(false);
        m_animStart = ObjectAnimator.ofInt(pb, "progress", 0, 100);
        m_animStart.setDuration(10000);
        m_animStart.setInterpolator(new DecelerateInterpolator());
        m_animStart.start();

        // Starts at MSG_NEXT_STEP unless a step was saved before recreation.
        m_mStep = MSG_NEXT_STEP;
        if (savedInstanceState != null) {
            m_mStep = savedInstanceState.getInt(STEP_EXTRA, MSG_NEXT_STEP);
        }
        if (savedInstanceState == null) {
            int nActionDone = PrefActivity.getUseCount(this);
            InAppReview review = InAppReview.INSTANCE;
            // Ask for a review after enough launches and enough time since the last prompt
            if (nActionDone >= 10) {
                long now = System.currentTimeMillis();
                long lastPromptedTime = prefs.getLong("fut", 0);
                final long TWO_WEEKS = 14L * 24 * 60 * 60 * 1000;
                final long THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000;
                // The time is read from fut, so the window counts from first use. With 12 launches
                // and fut 20 days old, two weeks have passed but neither 30 launches nor 30 days,
                // so no review is requested; reaching either limit triggers it.
                if (lastPromptedTime != 0 && now - TWO_WEEKS >= lastPromptedTime
                        && (nActionDone >= 30 || now - THIRTY_DAYS >= lastPromptedTime)) {
                    // The review flow runs in the activity's lifecycle scope and starts once the
                    // activity is at least created.
                    LifecycleOwnerKt.getLifecycleScope(this).launchWhenCreated((CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> cont) -> ReviewRequestFlowKt.requestReviewFlow(cont));
                }
            }
        }
    }

    /**
     * The default ignores unknown codes.
     */
    public void handleOtherMessage(Message message) {}

    /**
     * main_wnd false, the default, opens CardFlowWnd and true opens CurrencyListWnd; a context
     * that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void openMainWnd(Context ctx, boolean bSingleTop) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Intent launch;
        if (!prefs.getBoolean("main_wnd", false)) {
            launch = new Intent(ctx, CardFlowWnd.class);
        }
        else {
            launch = new Intent(ctx, CurrencyListWnd.class);
        }
        launch.putExtra("top", true);
        if (bSingleTop) {
            // setFlags replaces every flag set so far, so it has to come before the addFlags
            // below.
            launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(ctx instanceof Activity)) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(launch);
    }

    public static void openMarketPage(Activity activity) {
        // Opens the store listing through a market URI; when no app can handle it, a message
        // dialog is shown instead of letting the exception escape.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(2131820934);
            builder.setMessage(2131820933);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Throws if the application instance is null; the context is not used.
     */
    public static void checkAppInstance(Context context) {
        Objects.requireNonNull(CurrencyApplication.getInstance2());
    }

    /**
     * Non-cancellable dialog showing a bundled HTML page in a WebView: accepting stores agree_dcm
     * and starts the step chain, declining finishes the activity.
     */
    public static final class DisclaimerDialogFragment extends blBaseGgDlgFrg {
        public static final String TAG = DisclaimerDialogFragment.class.getName();
        public boolean mLoaded;
        public WebView mWebView;

        @Override
        public void onStart() {
            super.onStart();
            // mLoaded stops later restarts from reloading the page, and it is set only once a
            // WebView exists.
            if (!mLoaded) {
                WebView view = mWebView;
                if (view != null) {
                    mLoaded = true;
                    int nFlags = AboutWnd.sFlags;
                    view.loadUrl("file:///android_asset/disclaimer.htm");
                }
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = requireActivity();

            final WebView view = new WebView(activity);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Kept so that onStart can load the page after the dialog has been built.
            mWebView = view;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            builder.setCancelable(false);
            builder.setPositiveButton(2131820573, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity may be gone by the time the button is pressed, so a null result
                    // is ignored.
                    SplashActivity cls = (SplashActivity) getActivity();
                    if (cls != null) {
                        int nFlags = PrefActivity.sFlags;
                        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(cls).edit();
                        e.putBoolean("agree_dcm", true);
                        SharedPrefsCompat.applyOrCommit(e);

                        Handler handler = cls.m_handler;
                        if (handler != null)
                            handler.sendEmptyMessage(MSG_NEXT_STEP);
                    }
                }
            });

            builder.setNegativeButton(2131820766, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SplashActivity cls = (SplashActivity) getActivity();
                    if (cls != null)
                        cls.finish();
                }
            });

            return builder.create();
        }
    }

    /**
     * Continues with the next splash step once the consent status is known
     */
    public static final class InterstitialListener implements ConsentHelper.ConsentCallback {
        /**
         * A weak reference, so a slow consent reply does not keep a finished activity alive; once
         * it is cleared, the reply is dropped.
         */
        public final WeakReference<SplashActivity> activityRef;

        public InterstitialListener(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * An ad is tried only when ads may be requested, the helper can show one and
         * getConsentStatus returns 2; if no ad is shown, the chain continues at m_mStep + 1.
         */
        public final void showAdOrContinue(boolean canRequestAds) {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                boolean hasAd = false;
                if (canRequestAds) {
                    ConsentAdCallback callback = new ConsentAdCallback(activity);
                    ConsentFormHelper consent = new AdConsentHelper();
                    if (consent.canShow(activity) && 2 == ConsentHelper.getConsentStatus()) {
                        hasAd = consent.show(activity, callback);
                    }
                }
                if (!hasAd) {
                    Handler handler = activity.m_handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(activity.m_mStep + 1);
                    }
                }
            }
        }

        @Override
        public void onStatus(int status) {
            // Any reported status allows an ad attempt; the status value itself is ignored.
            showAdOrContinue(true);
        }

        @Override
        public void onError(String msg) {
            // On error the ad is skipped and the chain goes straight to the next step.
            showAdOrContinue(false);
        }
    }

    /**
     * Only binds the activity to the base callback.
     */
    public static final class ConsentAdCallback extends ConsentFormHelper.Callback {
        public ConsentAdCallback(Activity activity) {
            super(activity);
        }
    }

    @Override
    public void onDestroy() {
        if (m_animStart != null) {
            m_animStart.cancel();
            m_animStart = null;
        }
        if (m_handler != null) {
            // Drops every pending step so that none runs against the destroyed activity.
            m_handler.removeCallbacksAndMessages(null);

            // Only a non-debuggable build signed with the release key keeps its process alive
            boolean bDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            boolean bReleaseSigned = false;
            if (!bDebug) {
                Signature sig = PackageUtils.getSigningSignature(this);
                if (sig != null) {
                    bReleaseSigned = sig.hashCode() == -1105923880;
                }
            }
            // Other builds post MSG_KILL_PROCESS about one second later; since the queue was just
            // cleared, it is the only message left.
            if (!bReleaseSigned) {
                m_handler.sendEmptyMessageDelayed(MSG_KILL_PROCESS, 954);
            }
        }
        // Undoes the tracking started on the first onResumeFragments.
        ActivityTracker.INSTANCE.untrack(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Same exit handling as in onCreate, for an instance that is already running.
            if (bundle != null && bundle.getBoolean("exit", false)) {
                moveTaskToBack(true);
                finish();
            }
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Only the first resume starts tracking and the delayed startup tasks at 250 and 300 ms;
        // later resumes add nothing.
        switch (GetResumeFragmentsCalledCount()) {
            case 1:
                ActivityTracker.track(this);
                PostDelayed(new AnalyticsStartup(this), 250);
                PostDelayed(new StartupTask(this), 300);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current step so that onCreate can restore it into m_mStep.
        outState.putInt(STEP_EXTRA, m_mStep);
    }

    /**
     * Posts nWhat and attaches obj only when it is non-null; does nothing before the handler
     * exists.
     */
    public void sendMessage(int nWhat, Object obj) {
        Handler handler = m_handler;
        if (handler != null) {
            if (obj != null) {
                Message message = Message.obtain(handler, nWhat, obj);
                handler.sendMessage(message);
            }
            else {
                handler.sendEmptyMessage(nWhat);
            }
        }
    }

    /**
     * The splash screen has no ad manager.
     */
    @Override
    public AdHolder CreateAdManager() { return null;}
}
