/*
 * Base fragment activity that writes the app's chosen locale into its configuration before
 * resources load, keeps lifecycle flags, and owns an ad holder that subclasses create in onCreate
 * and that onDestroy releases. Static helpers unwrap any Context to its Activity and report
 * whether it is dead or resumed; the key handlers use them to ignore input on a dead window.
 * Several framework lifecycle calls are wrapped so that their exceptions are logged or swallowed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lorsaza.gphone.base.wnd.blBaseWnd;

import java.util.Objects;

public abstract class BaseActivity2 extends FragmentActivity implements EnterAnimationListener {
    /**
     * -1 means no result is pending: onActivityResult records the request code and the next
     * onResumeFragments clears it.
     */
    public int lastRequestCode = -1;
    public AdHolder adManager;
    public final Handler handler = new Handler();
    public boolean destroyed = false;
    /**
     * True from onSaveInstanceState until the next onStart, onResume or onRestoreInstanceState
     * clears it.
     */
    public boolean saveInProgress;
    public boolean wasRecreated;
    public int resumeCount;
    public int resumeFragmentsCount;

    /**
     * A null context counts as invalid, but one that does not unwrap to an Activity, such as the
     * application context, counts as valid.
     */
    public static boolean IsWndInvalid(Context context) {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            return isActivityDead((Activity) context);
        }

        Context unwrapped = unwrapContext(context);
        if (unwrapped instanceof Activity) {
            return isActivityDead((Activity) unwrapped);
        }

        return false;
    }

    /**
     * Follows getBaseContext until it reaches an Activity, a non-wrapper context or a null base,
     * and returns the last non-null context, possibly the argument itself.
     */
    public static Context unwrapContext(Context context) {
        Context unwrapped = context;
        while (!(unwrapped instanceof Activity) && unwrapped instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) unwrapped).getBaseContext();
            if (baseContext == null) {
                break;
            }
            unwrapped = baseContext;
        }
        return unwrapped;
    }

    public static boolean isContextResumed(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return isActivityResumed((Activity) context);
        }
        Context unwrapped = unwrapContext(context);
        if (unwrapped instanceof Activity) {
            return isActivityResumed((Activity) unwrapped);
        }
        return false;
    }

    public static boolean isActivityResumed(Activity activity) {
        // RESUMED is the last Lifecycle.State, so compareTo >= 0 holds only in exactly that state;
        // the cast requires the owner's lifecycle to be a LifecycleRegistry.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleRegistry) ((LifecycleOwner) activity).getLifecycle()).getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
        }
        if (activity instanceof blBaseWnd) {
            return ((blBaseWnd) activity).resumed;
        }
        if (activity instanceof BaseListActivity) {
            return ((BaseListActivity) activity).resumed;
        }
        if (activity instanceof BaseExpandableListActivity) {
            return ((BaseExpandableListActivity) activity).resumed;
        }
        if (activity instanceof BasePrefActivity) {
            return ((BasePrefActivity) activity).resumed;
        }
        BaseApplication ba = BaseApplication.getInstance();
        Activity act = ba.activityCallbacks != null ? ba.activityCallbacks.resumedActivity : null;
        return activity == act;
    }

    public static boolean isActivityDead(Activity activity) {
        // Finishing or window-less activities count as dead even before isDestroyed turns true.
        if (!activity.isFinishing() && activity.getWindow() != null) {
            return activity.isDestroyed();
        }
        return true;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        LocaleManager.applyActivityConfig(this, overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Starts from a copy of the system configuration, adds the custom locale and installs it
        // as the override; super is called directly so the override is not localized a second time
        // by the method above. The framework accepts an override only before resources are first
        // used, which is why this happens while attaching.
        Configuration config = LocaleManager.getSystemConfiguration();
        LocaleManager.applyActivityConfig(this, config);
        super.applyOverrideConfiguration(config);
    }

    public abstract AdHolder CreateAdManager();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recreation is judged only by the presence of saved state.
        wasRecreated = savedInstanceState != null;
        if (Build.VERSION.SDK_INT >= 29) {
            setEnterSharedElementCallback(new AppSharedElementCallback());
            setExitSharedElementCallback(new AppSharedElementCallback());
        }

        super.onCreate(savedInstanceState);

        DisplayUtils.init(this);
        // Subclasses build the ad holder after the base setup; it may be null, and each later use
        // checks for that.
        adManager = CreateAdManager();

        blBaseWnd.setTitleFromManifest(this);
    }

    @Override
    public void onDestroy() {
        // The ad holder is released before the framework's destroy and the reference dropped so it
        // is not released twice.
        if (null != adManager) {
            adManager.onDestroy();
            adManager = null;
        }

        try {
            super.onDestroy();
        } catch (Throwable e) {
            BaseApplication.logException(e, "error", true);
        }
        // destroyed flips only after super.onDestroy, even if that threw; passing null removes
        // every queued callback and message.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        blBaseWnd.applyLegacyWorkaround(this);
    }

    @Override
    public void onEnterAnimationComplete() {
        // do nothing by default
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Events on a finishing or destroyed window are reported as unhandled; an
        // IllegalStateException from the framework is swallowed and the event reported as handled.
        if (IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ignore) {
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException ignore) {
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        if (null != adManager) {
            Objects.requireNonNull(adManager);
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        saveInProgress = false;
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable ex) {
            BaseApplication.logException(ex, "onRestoreInstanceState err:", true);
        }
    }

    @Override
    public void onResume() {
        ++resumeCount;
        saveInProgress = false;
        super.onResume();
        if (null != adManager) {
            Objects.requireNonNull(adManager);
        }
    }

    @Override
    public void onResumeFragments() {
        ++resumeFragmentsCount;
        if (lastRequestCode != -1) {
            lastRequestCode = -1;
        }
        super.onResumeFragments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveInProgress = true;
        // A fixed key/value pair goes into every saved state, so the bundle is never empty;
        // exceptions from the framework save are swallowed and saveInProgress stays true.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onStart() {
        saveInProgress = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setTheme(int resid) {
        // A failing setTheme is logged, and the translucent-window adjustment runs either way.
        try {
            super.setTheme(resid);
        } catch (Throwable ex) {
            BaseApplication.logException(ex, "blBaseFrgWnd.setTheme()", true);
        }

        blBaseWnd.fixTranslucentWindow(this);
    }
}
