/*
 * Base list screen that pairs each instance with a presenter from the abstract createPresenter and
 * keeps public lifecycle flags for other code to read. attachBaseContext routes the system
 * configuration through applyOverrideConfiguration, where LocaleManager adjusts it first. onCreate
 * builds the presenter, onResume and onPause forward to it, and onDestroy releases it, marks the
 * screen destroyed and clears the handler's queue. Key events and theme setting are wrapped so
 * that exceptions from the platform are logged or absorbed instead of propagating.
 */
package unnamed;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.lorsaza.gphone.base.wnd.blBaseWnd;

public abstract class BaseListActivity extends android.app.ListActivity implements EnterAnimationListener {
    /**
     * Set in onCreate and nulled in onDestroy, so every forwarding call checks it for null first.
     */
    public AdHolder presenter;
    /**
     * All of its pending callbacks and messages are dropped in onDestroy.
     */
    public final Handler handler = new Handler();
    /**
     * Incremented on each onResume and never reset here, so it counts resumes over the instance's
     * whole life.
     */
    public int resumeCount;
    public boolean resumed;
    public boolean destroyed;
    public boolean restoredFromState;

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        LocaleManager.applyActivityConfig(this, configuration);
        super.applyOverrideConfiguration(configuration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        applyOverrideConfiguration(LocaleManager.getSystemConfiguration());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read from the incoming bundle before super.onCreate runs; true only when the screen is
        // being recreated from saved state.
        restoredFromState = (savedInstanceState != null);

        super.onCreate(savedInstanceState);
        DisplayUtils.init(this);

        presenter = createPresenter();
        blBaseWnd.setTitleFromManifest(this);
    }

    @Override
    public void onEnterAnimationComplete() {}

    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
        // A failure in super.onDestroy is logged instead of thrown, so the destroyed flag, handler
        // cleanup and final workaround call still run.
        try {
            super.onDestroy();
        } catch (Throwable t) {
            BaseApplication.logException(t, "error", true);
        }
        destroyed = true;
        handler.removeCallbacksAndMessages(null);

        blBaseWnd.applyLegacyWorkaround(this);
    }

    public abstract AdHolder createPresenter();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An invalid window reports the event as unhandled without passing it to super.
        if (BaseActivity2.IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ignore) {
            // An IllegalStateException from super is treated as the event having been consumed.
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (BaseActivity2.IsWndInvalid(this)) {
            return false;
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException ignore) {
            return true;
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (null != presenter) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The count rises before super.onResume, but resumed and the presenter callback change
        // only after super returns.
        resumeCount++;

        super.onResume();

        resumed = true;
        if (null != presenter) {
            presenter.onResume();
        }
    }

    @Override
    public void setTheme(int resid) {
        // If super.setTheme fails, the error is logged and fixTranslucentWindow is still applied.
        try {
            super.setTheme(resid);
        } catch (Throwable t) {
            BaseApplication.logException(t, "blBaseListWnd.setTheme()", true);
        }
        blBaseWnd.fixTranslucentWindow(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        final String key = "WORKAROUND_FOR_BUG_19917_KEY";
        final String value = "WORKAROUND_FOR_BUG_19917_VALUE";

        final boolean preOreo = blBaseWnd.isPreOreo;

        // A fixed string pair goes into every saved bundle before super adds its own entries.
        outState.putString(key, value);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
