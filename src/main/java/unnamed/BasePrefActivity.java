/*
 * Base preference screen that applies LocaleManager's locale settings when its context is
 * attached. It creates a subclass-supplied presenter in onCreate and destroys it in onDestroy, and
 * it tracks lifecycle state in public fields for other code to read. Key events, theme changes and
 * teardown are wrapped so that their exceptions are logged or absorbed instead of propagating.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lorsaza.gphone.base.wnd.blBaseWnd;

public abstract class BasePrefActivity extends PreferenceActivity implements EnterAnimationListener {
	public final Handler handler = new Handler();
	/**
	 * isDestroyed becomes true only at the end of onDestroy; hasSavedState records whether
	 * onCreate received a saved bundle.
	 */
	public boolean isDestroyed;
	public boolean hasSavedState;
	/**
	 * resumed is true from the return of super.onResume until onPause starts; resumeCount counts
	 * every onResume call and is never reset.
	 */
	public boolean resumed;
	public int resumeCount;
	public AdHolder presenter;

	@Override
	public void applyOverrideConfiguration(Configuration config) {
		// The locale settings are merged into the caller's configuration before it reaches the
		// superclass, so any override configuration carries them.
		LocaleManager.applyActivityConfig(this, config);
		super.applyOverrideConfiguration(config);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// After the base context is attached, a system configuration is adjusted the same way and
		// applied as the override, so the locale applies even if nothing else calls
		// applyOverrideConfiguration.
		Configuration config = LocaleManager.getSystemConfiguration();
		LocaleManager.applyActivityConfig(this, config);
		super.applyOverrideConfiguration(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that code running during creation can already tell a fresh
		// start from a restore.
		hasSavedState = savedInstanceState != null;
		super.onCreate(savedInstanceState);
		DisplayUtils.init(this);
		// The presenter is created after super.onCreate and DisplayUtils.init, so createPresenter
		// may rely on both; onDestroy tolerates a null result.
		presenter = createPresenter();
		blBaseWnd.setTitleFromManifest(this);
	}

	public abstract AdHolder createPresenter();

	@Override
	public void onDestroy() {
		if (null != presenter) {
			presenter.onDestroy();
			presenter = null;
		}
		// A failure in the superclass teardown is logged and swallowed, so the flag, the handler
		// cleanup and the workaround below still run.
		try {
			super.onDestroy();
		} catch (Throwable ex) {
			BaseApplication.logException(ex, "error", true);
		}
		isDestroyed = true;
		// A null token removes every pending callback and message on this handler, so none of them
		// runs after destruction.
		handler.removeCallbacksAndMessages(null);
		blBaseWnd.applyLegacyWorkaround(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the window is invalid, the event is reported as not handled and never reaches the
		// superclass; an IllegalStateException during dispatch is reported as handled.
		if (BaseActivity2.IsWndInvalid(this)) {
			return false;
		}
		try {
			return super.onKeyDown(keyCode, event);
		} catch (IllegalStateException ignore) {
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
		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		final ListView list = getListView();
		// Every preference list built on this class loses its dividers, with both the drawable and
		// the height cleared.
		if (null != list) {
			list.setDivider(null);
			list.setDividerHeight(0);
		}
	}

	@Override
	public void onResume() {
		resumeCount++;
		super.onResume();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		boolean preOreo = blBaseWnd.isPreOreo;
		// A fixed marker entry is stored before the superclass saves, so the saved bundle always
		// holds at least one key.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setTheme(int resid) {
		try {
			// A theme failure is only logged, and fixTranslucentWindow runs whether or not
			// setTheme succeeded.
			super.setTheme(resid);
		} catch (Throwable ex) {
			BaseApplication.logException(ex, "blBasePrefWnd.setTheme()", true);
		}
		blBaseWnd.fixTranslucentWindow(this);
	}

	@Override
	public void onEnterAnimationComplete() {
		// default do nothing
	}
}
