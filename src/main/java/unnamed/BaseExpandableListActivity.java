/*
 * Base expandable-list screen that applies LocaleManager's configuration both when the base
 * context is attached and whenever an override configuration is applied. In onCreate it records
 * whether saved state exists, initialises DisplayUtils, builds the AdHolder delegate through the
 * abstract createDelegate and sets the title. The resumed and destroyed flags track the lifecycle.
 * onDestroy releases the delegate, logs any failure from the framework and drops every pending
 * handler task. Key events are refused while BaseActivity2.IsWndInvalid reports true.
 */
package unnamed;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.lorsaza.gphone.base.wnd.blBaseWnd;

public abstract class BaseExpandableListActivity extends ExpandableListActivity implements EnterAnimationListener {
	/**
	 * Tasks posted here are removed in onDestroy, so none of them runs after destruction.
	 */
	public final Handler handler = new Handler();
	public boolean resumed;
	public boolean destroyed;
	public boolean hasSavedState;

	public abstract AdHolder createDelegate();

	public AdHolder delegate;

	@Override
	public void applyOverrideConfiguration(Configuration cfg) {
		LocaleManager.applyActivityConfig(this, cfg);
		super.applyOverrideConfiguration(cfg);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		final Configuration cfg = LocaleManager.getSystemConfiguration();
		LocaleManager.applyActivityConfig(this, cfg);
		// Calls super directly to skip this class's override, which would apply the LocaleManager
		// config a second time.
		super.applyOverrideConfiguration(cfg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so it is already set when subclass code runs during
		// creation.
		hasSavedState = (null != savedInstanceState);
		super.onCreate(savedInstanceState);
		DisplayUtils.init(this);

		delegate = createDelegate();

		blBaseWnd.setTitleFromManifest(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (BaseActivity2.IsWndInvalid(this))
			return false;
		try {
			return super.onKeyDown(keyCode, event);
		} catch (IllegalStateException ignored) {
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (BaseActivity2.IsWndInvalid(this))
			return false;
		try {
			return super.onKeyUp(keyCode, event);
		} catch (IllegalStateException ignored) {
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The delegate is released before super.onDestroy and then nulled, so a repeated onDestroy
		// does not release it twice.
		if (null != delegate) {
			delegate.onDestroy();
			delegate = null;
		}
		try {
			super.onDestroy();
		} catch (Throwable t) {
			BaseApplication.logException(t, "error", true);
		}
		// Set even when super.onDestroy threw, because that exception is only logged.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		blBaseWnd.applyLegacyWorkaround(this);
	}

	@Override
	public void setTheme(int resid) {
		try {
			super.setTheme(resid);
		} catch (Throwable t) {
			BaseApplication.logException(t, "blBaseExpandableListWnd.setTheme()", true);
		}
		// Runs whether or not super.setTheme succeeded.
		blBaseWnd.fixTranslucentWindow(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts a fixed key/value into outState before the framework saves, so the bundle always
		// holds at least one entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onEnterAnimationComplete() {
	}
}
