/*
 * Base Activity for the app's windows. It applies the LocaleManager configuration when the context
 * is attached and on every override. onCreate sets up DisplayUtils, gets the AdHolder from the
 * subclass's createDelegate and sets the title from the manifest label. Key events are ignored for
 * invalid windows, and resume state is tracked in flags. onDestroy drops the delegate, marks the
 * window destroyed, clears the handler queue and, before Android 8.0, runs the legacy cleanup.
 */
package com.lorsaza.gphone.base.wnd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.AdHolder;
import unnamed.BaseActivity2;
import unnamed.BaseApplication;
import unnamed.DisplayUtils;
import unnamed.EnterAnimationListener;
import unnamed.LocaleManager;
import unnamed.PackageManagerHolder;
import unnamed.ScreenBarUtils;
import unnamed.WindowAttrUtil;

public abstract class blBaseWnd extends Activity
implements EnterAnimationListener {
	public static final boolean isPreOreo = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
	public boolean destroyed;
	public AdHolder delegate;

	public boolean restoredFromState;
	public int resumeCount;
	public boolean resumed;
	public final Handler handler = new Handler();

	/**
	 * Reads this activity's own manifest entry. A labelRes of 0 means no label, so the title is
	 * left as it is, and lookup failures are swallowed.
	 */
	public static void setTitleFromManifest(Activity ctx) {
		try {
			PackageManager pm = PackageManagerHolder.getPackageManager(ctx);
			ActivityInfo info = pm.getActivityInfo(new ComponentName(ctx, ctx.getClass()), 0);
			if (null != info && info.labelRes != 0) {
				ctx.setTitle(info.labelRes);
			}
		} catch (Exception e) {
			// Ignore.
		}
	}

	/**
	 * Only themes with windowIsTranslucent get a transparent status bar. setTheme runs this after
	 * every theme change.
	 */
	public static void fixTranslucentWindow(Activity ctx) {
		if (WindowAttrUtil.getThemeBoolean(ctx, android.R.attr.windowIsTranslucent, false)) {
			ScreenBarUtils.applyStatusBarColor(ctx, Color.TRANSPARENT);
		}
	}

	@SuppressWarnings("unchecked")
	public static <E extends View> E findContentView(Activity activity) {
		try {
			View contentView = activity.findViewById(android.R.id.content);
			if (null != contentView) {
				return (E) contentView;
			} else {
				return (E)
					activity.getWindow().getDecorView().findViewById(android.R.id.content);
			}
		} catch (ClassCastException e) {
			throw e;
		}
	}

	public static final class AutoRegisterLifecycleObserver implements DefaultLifecycleObserver {
		@Override
		public void onDestroy(LifecycleOwner owner) {
			throw null;
		}

		@Override
		public void onResume(LifecycleOwner owner) {

		}

		@Override
		public void onCreate(LifecycleOwner owner) {

		}

		@Override
		public void onStart(LifecycleOwner owner) {

		}

		@Override
		public void onStop(LifecycleOwner owner) {

		}

		@Override
		public void onPause(LifecycleOwner owner) {

		}
	}

	// Runs the legacy cleanup only on devices older than Android 8.0.
	public static void applyLegacyWorkaround(Activity ctx) {
		if (!isPreOreo) {
			return;
		}

		BaseApplication.legacyCleanup();
	}

	public abstract AdHolder createDelegate();

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		LocaleManager.applyActivityConfig(this, overrideConfiguration);

		super.applyOverrideConfiguration(overrideConfiguration);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Calls super.applyOverrideConfiguration directly, which skips this class's override, so
		// applyActivityConfig runs only once on this configuration. The call must come right after
		// the base context is attached and before any resource access.
		super.attachBaseContext(newBase);
		Configuration config = LocaleManager.getSystemConfiguration();
		LocaleManager.applyActivityConfig(this, config);
		super.applyOverrideConfiguration(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Records whether a saved state exists before super.onCreate, so code run from super sees
		// the flag.
		this.restoredFromState = savedInstanceState != null;
		super.onCreate(savedInstanceState);

		DisplayUtils.init(this);

		// Runs after DisplayUtils.init, so createDelegate can rely on it.
		this.delegate = createDelegate();

		setTitleFromManifest(this);
	}

	@Override
	public void onEnterAnimationComplete() {
	}

	@Override
	public void onDestroy() {
		if (null != this.delegate) {
			this.delegate = null;
		}

		// A Throwable from super is logged and not rethrown. The destroyed flag, the handler
		// clearing and the legacy cleanup therefore still run.
		try {
			super.onDestroy();
		} catch (Throwable e) {
			BaseApplication.logException(e, "error", true);
		}
		this.destroyed = true;
		// A null token removes every pending post of this handler, so none runs after destroy.
		this.handler.removeCallbacksAndMessages(null);
		applyLegacyWorkaround(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An invalid window reports the key as unhandled, while an IllegalStateException from
		// super counts as handled.
		if (BaseActivity2.IsWndInvalid(this)) {
			return false;
		}

		try {
			return super.onKeyDown(keyCode, event);
		} catch (IllegalStateException e) {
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
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Override
	public void onPause() {
		// Cleared before super, and onResume sets it after super. It is therefore true only from
		// the end of onResume to the start of onPause.
		this.resumed = false;

		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		this.resumeCount++;
		super.onResume();

		this.resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts a fixed string pair first, so every saved bundle holds at least this entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setTheme(int resid) {
		try {
			// A theme failure is logged, and fixTranslucentWindow still runs.
			super.setTheme(resid);
		} catch (Throwable e) {
			BaseApplication.logException(e, "blBaseWnd.setTheme()", true);
		}
		fixTranslucentWindow(this);
	}
}
