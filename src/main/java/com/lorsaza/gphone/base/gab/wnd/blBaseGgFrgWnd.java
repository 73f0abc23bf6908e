package com.lorsaza.gphone.base.gab.wnd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Space;
import android.widget.Spinner;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.lorsaza.gphone.base.wnd.blBaseWnd;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Queue;

import unnamed.ActivityRunnable;
import unnamed.ViewUtils;
import unnamed.WindowAttrUtil;
import unnamed.FullWidthToolbar;
import unnamed.DeviceInfo;
import unnamed.NavBarUtils;
import unnamed.EnterAnimationListener;
import unnamed.QueuedTask;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.AnalyticsHelper;
import unnamed.TaskQueueManager;
import unnamed.AppSharedElementCallback;
import unnamed.ScreenBarUtils;
import unnamed.BaseApplication;
import unnamed.AdHolder;
import unnamed.LocaleManager;
import unnamed.BaseActivity2;
import unnamed.DisplayUtils;

/** Base activity technically capable of supporting fragment transactions and
 * integrating fragment-based application elements
 */
@Keep
public abstract class blBaseGgFrgWnd extends AppCompatActivity
	implements Toolbar.OnMenuItemClickListener, EnterAnimationListener {
	/**
	 * A resource id of 0 means "no menu" in InflateMenu.
	 */
	public static final int DEFAULT_VALUE = 0;

	/** Adds an empty view as list view footer that serves as a space
	 * so that FAB won't obstact list view's content at bottom
	 */
	public static void AddFooterViewForFab(Context ctx, ListView lv) {
		View footer = CreateFooterViewForFab(ctx);
		// The footer has no data and cannot be selected.
		lv.addFooterView(footer, null, false);
		lv.setFooterDividersEnabled(false);
	}

	/** Cleans up memory leaks when onDestroy() of this activity is called
	 *
	 * @param activity Activity on which onDestroy() was called
	 */
	static void CleanupMemLeaksWhenOnDestroy(Activity activity) {
		blBaseWnd.applyLegacyWorkaround(activity);
	}

	/** Creates an empty view that can be added as list view footer to serve
	 * as a dummy space so that FAB won't overlap list view's content at bottom
	 *
	 * @param ctx Context
	 * @return Created view
	 */
	public static View CreateFooterViewForFab(Context ctx) {
		Space space = new Space(ctx);
		float fHeight = ctx.getResources().getDimension(R.dimen.fab_size_def);
		// Rounds the pixel height to the nearest integer. For example, 56.7 becomes 57.
		space.setMinimumHeight((int)(fHeight + 0.5f));
		return space;
	}

	@SuppressLint("PrivateResource")
	public static void FixBackgroundForWndAndActionBar(Activity act,
		ActionBar ab) {
		if(!HasTileBitmapSystemBug()) {
			return;
		}
		final boolean bIsPrefActivity = act instanceof PreferenceActivity;
		do {
			if(!bIsPrefActivity) {
				ViewGroup vgDecor = (ViewGroup)act.getWindow().getDecorView();
				if(vgDecor != null) {
					Drawable ball = vgDecor.getBackground();
					if(ball != null && (ball = FixTileBitmapOnV13Devices(ball)) != null) {
						vgDecor.setBackgroundDrawable(ball);
					}
				}
			}
			if(ab == null) {
				break;
			}
			TypedArray ta = act.obtainStyledAttributes(null,
				androidx.appcompat.R.styleable.ActionBar,
				R.attr.actionBarStyle, 0);
			Drawable dwBkBar = ta.getDrawable(0);
			do {
				if(dwBkBar == null) {
					break;
				}
				if((dwBkBar = FixTileBitmapOnV13Devices(dwBkBar)) == null) {
					break;
				}
				ab.setBackgroundDrawable(dwBkBar);
			} while(false);
			Drawable dwBkStackedBar = ta.getDrawable(1);
			do {
				if(dwBkStackedBar == null) {
					break;
				}
				if((dwBkStackedBar = FixTileBitmapOnV13Devices(dwBkStackedBar)) == null) {
					break;
				}
				ab.setStackedBackgroundDrawable(dwBkStackedBar);
			} while(false);
			Drawable dwBkSplitBar = ta.getDrawable(2);
			do {
				if(dwBkSplitBar == null) {
					break;
				}
				if((dwBkSplitBar = FixTileBitmapOnV13Devices(dwBkSplitBar)) == null) {
					break;
				}
				ab.setSplitBackgroundDrawable(dwBkSplitBar);
			} while(false);
			ta.recycle();
		} while(false);
	}

	/**
	 * Returns null for non-bitmap drawables, and callers then leave the background as it is.
	 */
	public static Drawable FixTileBitmapOnV13Devices(Drawable bk) {
		if(bk instanceof BitmapDrawable) {
			final BitmapDrawable bmp = (BitmapDrawable)bk;
			final BitmapDrawable newBk = bmp;
			newBk.setTileModeXY(bmp.getTileModeX(), bmp.getTileModeY());
			return newBk;
		} else {
			return null;
		}
	}

	/** Handles the home icon.

	 * @param activity Corresponding activity instance
	 * @param mi The item
	 */
	public static boolean PreOnOptionsItemSelected(Activity activity,
		MenuItem mi) {
		if(mi.getItemId() == android.R.id.home) {
			ActivityCompat.finishAfterTransition(activity);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Puts a workaround marker into the state bundle before it is saved
	 */
	public static void PreOnSaveInstanceState(Bundle state) {
		// Written before super.onSaveInstanceState, so the bundle always holds at least this
		// entry.
		state.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	}

	/**
	 * Sets the custom view for action bar with the given gravity
	 *
	 * @param iCustomViewLayoutId Custom view layout id
	 * @return An instance of given custom view
	 */
	public static View SetActionBarCustomView(ActionBar ab, int iCustomViewLayoutId, int ab_center) {
		ab.setCustomView(iCustomViewLayoutId);
		View ab_content_layout = ab.getCustomView();
		Object lp = ab_content_layout.getLayoutParams();
		// Other layout param types are left unchanged.
		if(lp instanceof ActionBar.LayoutParams) {
			((ActionBar.LayoutParams)lp).gravity = ab_center;
		} else if(lp instanceof android.app.ActionBar.LayoutParams) {
			((android.app.ActionBar.LayoutParams)lp).gravity = ab_center;
		}
		return ab_content_layout;
	}

	/**
	 * Sets MODE_NIGHT_FOLLOW_SYSTEM mode.
	 */
	public static void SetDefaultNightMode() {
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	/**
	 * -1 means no activity result is waiting for onResumeFragments.
	 */
	private int m_nLastActivityResultRequestCode = -1;
	private int m_nLastActivityResultResultCode;
	private Intent m_itLastActivityResultIntentData;
	private boolean m_bIsTopWnd;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private AdHolder m_mgrAd;
	private boolean m_bVisible;
	private boolean m_bDestroyed;
	private int m_nResumeCalledCount;
	private int m_nResumeFragmentsCalledCount;
	private boolean m_bIsWndReCreated;
	private boolean m_bDisableBackPressCloseWnd;
	private Toolbar m_tbTop;
	private FullWidthToolbar m_tbSplit;
	private boolean m_bOnCreateOptionsMenuCalled;
	private int m_nThemeResId;
	private ActionMode m_oActionMode;
	private android.view.MenuInflater m_mi;
	private boolean m_bOnEnterAnimationCompleteCalled;
	private boolean m_bIsInstanceStateSaved;
	private final ArrayList<ExtraSpace> m_oAddExtraSpaces = new ArrayList<>();

	/** Creates an {@link AdHolder} instance once when onCreate() called
	 */
	public abstract AdHolder CreateAdManager();

	/** Inflates a spinner from the given layout, sets its adapter and adds it to the toolbar.
	 *
	 * @param tb Toolbar to add the spinner to
	 * @param spinnerResId Layout id of the spinner
	 * @param spinnerAdapter Adapter for the spinner
	 * @return The added spinner
	 */
	public Spinner AddSpinnerToToolBar(Toolbar tb, int spinnerResId, ThemedSpinnerAdapter spinnerAdapter) {
		LayoutInflater inflater = LayoutInflater.from(tb.getContext());

		Spinner spinner = (Spinner) inflater.inflate(spinnerResId, tb, false);
		spinner.setAdapter(spinnerAdapter);
		tb.addView(spinner);
		return spinner;
	}

	/** Gets the menu inflater instance for this activity
	 * @return Menu inflater instance
	 */
	public android.view.MenuInflater GetActivityMenuInflater() {
		// Created lazily. This is a plain platform inflater, separate from getMenuInflater().
		if(m_mi == null) {
			m_mi = new android.view.MenuInflater(this);
		}
		return m_mi;
	}

	/** Gets the {@link AdHolder} instance created for this activity
	 * @return {@link AdHolder} instance created for this activity
	 */
	public AdHolder GetAdManager() {
		return m_mgrAd;
	}

	/** Gets current {@link Lifecycle.State} of this activity
	 * @return Current {@link Lifecycle.State}
	 */
	public Lifecycle.State GetCurrentLifecycleState() {
		return ((LifecycleRegistry)getLifecycle()).getCurrentState();
	}

	/** Gets the main (action bar style) toolbar created in SetSupportActionBar
	 * @return Main toolbar
	 */
	public Toolbar GetMainToolbar() {
		return m_tbTop;
	}

	/** Gets the accumulated times of onResume() executed for this activity instance
	 *
	 * @return The resume count
	 */
	public final int GetResumeCalledCount() {
		return m_nResumeCalledCount;
	}

	/** Gets the accumulated times of onResumeFragments() executed for this activity instance
	 *
	 * @return The resume count
	 */
	public final int GetResumeFragmentsCalledCount() {
		return m_nResumeFragmentsCalledCount;
	}

	/** Gets the root view of this activity (content view)
	 * 
	 * @return The root view
	 */
	public View GetRootView() {
		return blBaseWnd.findContentView(this);
	}

	/** Gets the split toolbar
	 * @return Split toolbar
	 */
	public FullWidthToolbar GetSplitToolbar() {
		return m_tbSplit;
	}

	public int GetThemeResId() {
		return m_nThemeResId;
	}

	/** Returns whether this device has navigation bar (system buttons)
	 * displayed on the bottom side.
	 *
	 * @return True if this device has navigation bar displayed at bottom side;
	 * false otherwise.
	 */
	public final boolean HasVisibleTransparentNavigationBarAtBottom() {
		return ScreenBarUtils.isImmersive(this);
	}

	public void InflateMenu(int cContextMenuRid, Menu menuDest) {
		InflateMenu(cContextMenuRid, 0, menuDest);
	}

	/** Determines whether an action mode has been started or not
	 * @return True if an action mode has been started; false otherwise
	 */
	public final boolean IsActionModeStarted() {
		return m_oActionMode != null;
	}

	/**
	 * Determines if this activity instance is changing into a new orientation,
	 * locale, dark mode or etc.
	 *
	 * @return True if this activity is changing configuration, false otherwise.
	 */
	public boolean IsChangingConfigurations() {
		return isChangingConfigurations();
	}

	/**
	 * Determines if this activity has already been destroyed.
	 *
	 * @return True if this activity instance is destroyed, false otherwise.
	 */
	@Keep
	public boolean IsDestroyed() {
		return m_bDestroyed;
	}

	/** Gets whether onSaveInstanceState() method has been called since the
	 * activity was last started, resumed or restored
	 *
	 * @return True if onSaveInstanceState() method has been called;
	 * false otherwise
	 */
	@Keep
	public boolean IsInstanceStateSaved() {
		return m_bIsInstanceStateSaved;
	}

	public final boolean IsOnCreateOptionsMenuCalled() {
		return m_bOnCreateOptionsMenuCalled;
	}

	/**
	 * Retrieves whether {@link #onEnterAnimationComplete()} method is called or not
	 *
	 * @return Flag indicating whether {@link #onEnterAnimationComplete()} method is called or not
	 */
	public boolean IsOnEnterAnimationCompleteCalled() {
		return m_bOnEnterAnimationCompleteCalled;
	}

	/** Determines whether current activity instance is recreated as a result of configuration
	 * change or not.
	 *
	 * @return True if current activity intance is recreated as a result of configuration change;
	 * false otherwise.
	 */
	public boolean IsReCreated() {
		return m_bIsWndReCreated;
	}

	/**
	 * Determines if this activity instance has been started or not.
	 *
	 * @return True if this activity instance has been started;
	 * false otherwise.
	 */
	public boolean IsStarted() {
		final Lifecycle.State cs = GetCurrentLifecycleState();
		// True in STARTED and RESUMED.
		return cs.compareTo(Lifecycle.State.STARTED) >= 0;
	}

	/** Determines whether current activity instance is a top-level activity or not.
	 * @return True if current instance is a top-level activity; false otherwise.
	 */
	public boolean IsTopWnd() {
		return m_bIsTopWnd;
	}

	public boolean IsVisible() {
		return m_bVisible;
	}

	/** Determines if this window is invalid or not.
	 *
	 * @return True if this window is invalid; false otherwise.
	 */
	@Keep
	public boolean IsWndInvalid() {
		return IsWndInvalid(this);
	}

	/**
	 * Applies system bar insets to each registered view. The value is always the offset recorded
	 * at registration plus the current inset, so repeated dispatches never pile up. For example,
	 * offset 8 and a 63 px status bar give a top padding of 71; a later dispatch with inset 0
	 * gives 8. With no registered views this returns at once.
	 */
	public void OnApplyWindowInsetsToRootView(View v, WindowInsetsCompat newInsets) {
		final ArrayList<ExtraSpace> oArrayList = m_oAddExtraSpaces;
		if(oArrayList.size() <= 0) {
			return;
		}
		final Insets system = newInsets.getInsets(WindowInsetsCompat.Type.systemBars());
		for(ExtraSpace sp : oArrayList) {
			if(sp.padded) {
				if(sp.top) {
					sp.view.setPadding(sp.view.getPaddingLeft(),
						sp.offset + system.top,
						sp.view.getPaddingRight(),
						sp.view.getPaddingBottom()
					);
				} else {
					sp.view.setPadding(sp.view.getPaddingLeft(),
						sp.view.getPaddingTop(),
						sp.view.getPaddingRight(),
						sp.offset + system.bottom
					);
				}
			} else {
				// For margin entries, views whose layout params have no margins are left
				// untouched.
				final ViewGroup.LayoutParams raw = sp.view.getLayoutParams();
				if(raw instanceof ViewGroup.MarginLayoutParams) {
					final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)raw;
					if(sp.top) {
						final ViewGroup.LayoutParams lp = sp.view.getLayoutParams();
						if(lp instanceof ViewGroup.MarginLayoutParams) {
							((ViewGroup.MarginLayoutParams)lp).setMargins(mlp.leftMargin,
								sp.offset + system.top, mlp.rightMargin, mlp.bottomMargin);
							sp.view.requestLayout();
						}
					} else {
						final ViewGroup.LayoutParams lp = sp.view.getLayoutParams();
						if(lp instanceof ViewGroup.MarginLayoutParams) {
							((ViewGroup.MarginLayoutParams)lp).setMargins(mlp.leftMargin, mlp.topMargin,
								mlp.rightMargin, sp.offset + system.bottom);
							sp.view.requestLayout();
						}
					}
				}
			}
		}
	}

	/**
	 * Request to post a runnable to main handler
	 *
	 * Note: The runnable will only get executed if both of following require are satisfied:
	 * 1. This activity is not invalid as checked by {@link #IsWndInvalid()} method
	 * 2. This activity is not destroyed or "onDestroy()" is not called
	 *
	 * @param arb ActivityRunnable to post
	 */
	public void Post(ActivityRunnable arb) {
		// Runnables are dropped silently once the activity is destroyed or invalid. Ones already
		// queued are removed in onDestroy.
		if(!IsDestroyed() && !IsWndInvalid()) {
			m_handler.post(arb);
		}
	}

	/**
	 * Request to post a runnable to main handler with a delay time
	 *
	 * Note: The runnable will only get executed if both of following require are satisfied:
	 * 1. This activity is not invalid as checked by {@link #IsWndInvalid()} method
	 * 2. This activity is not destroyed or "onDestroy()" is not called
	 *
	 * @param arb ActivityRunnable to post
	 * @param delayMillis Delay in milliseconds
	 */
	public void PostDelayed(ActivityRunnable arb, long delayMillis) {
		if(!IsDestroyed() && !IsWndInvalid()) {
			m_handler.postDelayed(arb, delayMillis);
		}
	}

	/** Removes a previous posted activity runnable from internal handler queue
	 *
	 * @param run The runnable to remove
	 */
	public void RemovePostedRunnable(ActivityRunnable run) {
		m_handler.removeCallbacks(run);
	}

	/** Gets the root view of this activity (content view)
	 * to ensure it has corresponded root view ready
	 *
	 * @return The root view, never null
	 * @throws NullPointerException
	 */
	public View RequireRootView() {
		try {
			// Throws NullPointerException when no content view is found.
			View vRoot = blBaseWnd.findContentView(this);
			if(vRoot == null) {
				throw new NullPointerException();
			}
			return vRoot;
		} catch(NullPointerException e) {
			throw e;
		}
	}

	/**
	 * Sets flag indicating whether current activity allow back-press to
	 * close activity or not.
	 *
	 * @param bDisable True if back-press should not close at all; false otherwise.
	 */
	public void SetBackPressToCloseWndDisabled(boolean bDisable) {
		m_bDisableBackPressCloseWnd = bDisable;
	}

	/** Sets the corresponded ActionBar/Toolbar for given activity
	 *
	 * @param tb_rid Id of toolbar to set
	 */
	public void SetSupportActionBar(int tb_rid) {
		SetSupportActionBar(tb_rid, false, 0);
	}

	/** Sets flag indicating current activity instance of this activity
	 * is a top activity or not.
	 *
	 * @param bTopWnd True if current activity instance is the top activity;
	 * false otherwise.
	 */
	public void SetTopWnd(boolean bTopWnd) {
		m_bIsTopWnd = bTopWnd;
	}

	/**
	 * Makes all systems bars (such as navigation bar and status bar) show with transparent background.
	 *
	 * @param topView The first-level child view below status bar if any; null otherwise
	 * @param bottomView The first-level child view above navigation bar if any; null otherwise
	 */
	public boolean ShowTransparentNavigationBar(View topView, View bottomView) {
		// Returns false and changes nothing unless this is a tablet with a navigation bar.
		if(!ScreenBarUtils.isTablet(this)) {
			return false;
		}

		if(!NavBarUtils.hasNavigationBar(this)) {
			return false;
		}

		final Window window = getWindow();
		final View oDecorView = window.getDecorView();
		if(oDecorView == null) {
			return false;
		}

		// setSystemUiVisibility replaces every flag. Of the old flags, only LIGHT_STATUS_BAR is
		// carried over; everything else is dropped.
		int iFlags = oDecorView.getSystemUiVisibility();
		int iNewFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WindowAttrUtil.getBooleanAttr(this, R.attr.isLightTheme, true)) {
			iNewFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		}
		// keep the light status bar flag if it was set
		if((iFlags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
			iNewFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		window.getDecorView().setSystemUiVisibility(iNewFlags);

		// setup padding for collapsing view
		if(topView != null) {
			// On SDK 29 and later, padding is applied on each insets dispatch from the recorded
			// ExtraSpace. Earlier versions add the status bar height once, right away. Each call
			// adds another entry to the list.
			if(DeviceInfo.isSdk29OrLater()) {
				m_oAddExtraSpaces.add(new ExtraSpace(topView, true, true));
			} else {
				ViewUtils.addPadding(topView, 0, ScreenBarUtils.getStatusBarHeight(this), 0, 0);
			}
			// Lets scrolling content draw into the padding under the bar.
			if(topView instanceof ViewGroup) {
				((ViewGroup)topView).setClipToPadding(false);
			}
		}

		// setup padding for tabs
		if(bottomView != null) {
			if(DeviceInfo.isSdk29OrLater()) {
				m_oAddExtraSpaces.add(new ExtraSpace(bottomView, true, false));
			} else {
				ViewUtils.addPadding(bottomView, 0, 0, 0, ScreenBarUtils.getNavigationBarHeight(this));
			}
			if(bottomView instanceof ViewGroup) {
				((ViewGroup)bottomView).setClipToPadding(false);
			}
		}

		if(ScreenBarUtils.isFullScreen(this)) {
			// justify status bar when in full screen mode
			int iSB = WindowAttrUtil.getWindowBackgroundColor(this, Color.BLACK);
			iSB = WindowAttrUtil.getColorAttr(this, R.attr.colorPrimaryDark, iSB);
			// Keeps the RGB of the chosen color and forces alpha to 0xF0 (240/255). For example,
			// 0xFF303F9F becomes 0xF0303F9F.
			iSB = 0xF0000000 | (iSB & 0x00FFFFFF);
			ScreenBarUtils.applyStatusBarColor(this, iSB);
		}

		// Dark scrim with alpha 0x60 (96/255). Light themes on O and later use half-transparent
		// white instead, matching the light navigation bar flag set above.
		int iNavBarColor = 0x60000000;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WindowAttrUtil.getBooleanAttr(this, R.attr.isLightTheme, true)) {
			iNavBarColor = 0x80FFFFFF;
		}
		final Window oW = getWindow();
		if(oW != null) {
			boolean bTranslucentNav = false;
			do {
				Window oWnd = getWindow();
				if(oWnd != null) {
					final TypedArray ta = obtainStyledAttributes(new int[]{
						android.R.attr.windowTranslucentNavigation
					});
					bTranslucentNav = ta.getBoolean(0, false);
					ta.recycle();
					bTranslucentNav |= (oWnd.getAttributes().flags &
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
				}
				// The framework only draws the bar background when navigation is neither
				// translucent nor full screen. The navigation bar color is set in either case.
				if(!bTranslucentNav && !ScreenBarUtils.isFullScreen(this)) {
					oW.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				}
				oW.setNavigationBarColor(iNavBarColor);
			} while(false);
		}
		return true;
	}

	/**
	 * Applies {@link LocaleManager}'s locale to the override configuration
	 *
	 * @param overrideConfiguration the configuration to apply.
	 */
	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		// The locale is applied to the configuration before super receives it.
		LocaleManager.applyActivityConfig(this, overrideConfiguration);
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Every activity starts from the system configuration, passed through
		// applyOverrideConfiguration so that the locale is applied.
		final Configuration config = LocaleManager.getSystemConfiguration();
		applyOverrideConfiguration(config);
	}

	/** Gets a view as the given type
	 * @param viewId ID of the view to get
	 * @return Requested view
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(int viewId)
		throws ClassCastException {
		try {
			return (E)findViewById(viewId);
		} catch(ClassCastException e) {
			throw e;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
		Intent data) {
		m_nLastActivityResultRequestCode = requestCode;
		m_nLastActivityResultResultCode = resultCode;
		m_itLastActivityResultIntentData = data;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onBackPressed() {
		// Back press order: an open action mode is finished first; then the action bar may consume
		// the press; then the disable flag blocks closing; only then does the default handling
		// run.
		if(m_oActionMode != null) {
			m_oActionMode.finish();
			m_oActionMode = null;
			return;
		}

		final ActionBar ab = getSupportActionBar();
		if(ab != null) {
			// If the action bar call returns true, the back press is consumed.
			final boolean bClose = ab.collapseActionView();
			if(bClose) {
				return;
			}
		}

		if(m_bDisableBackPressCloseWnd) {
			return;
		}

		// ignore exceptions thrown by the default back handling
		try {
			// Exceptions from the default back handling are swallowed, so the activity may stay
			// open.
			super.onBackPressed();
		} catch(Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that code running during creation can already query
		// IsReCreated.
		m_bIsWndReCreated = savedInstanceState != null;

		// Shared element callbacks are installed before super.onCreate, on Q and later only.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setEnterSharedElementCallback(new AppSharedElementCallback());
			setExitSharedElementCallback(new AppSharedElementCallback());
		}
		// Errors from super.onCreate are logged and swallowed, and the rest of creation still
		// runs.
		try {
			super.onCreate(savedInstanceState);
		} catch(IllegalStateException e) {
			BaseApplication.logException(e,
					"blBaseGgFrgWnd.onCreate()", true);
		} catch(Exception e) {
			BaseApplication.logException(e,
				"blBaseGgFrgWnd.onCreate()", true);
		}

		// init DisplayUtils configurations
		DisplayUtils.init(this);

		// The ad holder is created once per onCreate, after super.onCreate and before the insets
		// listener is attached.
		m_mgrAd = CreateAdManager();
		blBaseWnd.setTitleFromManifest(this);
		final OnApplyWindowInsetsListener oInsetHandler = new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v,WindowInsetsCompat newInsets) {
				OnApplyWindowInsetsToRootView(v, newInsets);
				// Insets are returned unconsumed, so child views still receive them.
				return newInsets;
			}
		};
		// Throws NullPointerException if the activity has no content view at this point.
		ViewCompat.setOnApplyWindowInsetsListener(RequireRootView(), oInsetHandler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		m_bOnCreateOptionsMenuCalled = true;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if(m_mgrAd != null) {
			m_mgrAd.onDestroy();
			m_mgrAd = null;
		}

		TaskQueueManager oTaskMgr;
		// Creates the shared task manager on first use, under the class lock.
		synchronized(TaskQueueManager.class) {
			if(TaskQueueManager.instance == null) {
				TaskQueueManager.instance = new TaskQueueManager();
			}
			oTaskMgr = TaskQueueManager.instance;
		}
		final Queue<QueuedTask> tasks = oTaskMgr.tasks;
		if(tasks != null) {
			for(QueuedTask task : tasks) {
				Objects.requireNonNull(task);
			}
		}
		// Errors from super.onDestroy are logged, so the flag and handler cleanup below always
		// run.
		try {
			super.onDestroy();
		} catch(Throwable e) {
			BaseApplication.logException(e, "error", true);
		}

		// The destroyed flag is set before the handler is purged. Post and PostDelayed refuse work
		// from then on, so nothing can be queued after the purge.
		m_bDestroyed = true;
		m_handler.removeCallbacksAndMessages(null);
		CleanupMemLeaksWhenOnDestroy(this);
	}

	/**
	 * will be called when enter animation completes (finished)
	 */
	@Override
	public void onEnterAnimationComplete() {
		m_bOnEnterAnimationCompleteCalled = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An invalid window reports the key as not handled, without calling super.
		if(IsWndInvalid()) {
			return false;
		}
		try {
			return super.onKeyDown(keyCode, event);
		} catch(IllegalStateException e) {
			// An IllegalStateException during key handling is reported as handled.
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(IsWndInvalid()) {
			return false;
		}
		try {
			return super.onKeyUp(keyCode, event);
		} catch(IllegalStateException e) {
			return true;
		}
	}

	/**
	 * Handles toolbar item selection event
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return onOptionsItemSelected(item);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Handles ActionBar home icon press
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation to a declared parent is tried first. If there is no parent intent, or
		// navigation throws, PreOnOptionsItemSelected handles home instead.
		if(_HandleNavigationUp(item)) {
			return true;
		}
		if(PreOnOptionsItemSelected(this, item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		m_bVisible = false;
		if(m_mgrAd != null) {
			Objects.requireNonNull(m_mgrAd);
		}

		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		FixBackgroundForWndAndActionBar(this, getSupportActionBar());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		m_bIsInstanceStateSaved = false;
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch(Throwable e) {
			BaseApplication.logException(e, "onRestoreInstanceState err:", true);
		}
	}

	@Override
	public void onResume() {
		m_nResumeCalledCount += 1;
		// Resetting here and in onStart/onRestoreInstanceState limits IsInstanceStateSaved to the
		// time since the last save.
		m_bIsInstanceStateSaved = false;
		try {
			super.onResume();
		} catch(Throwable e) {
		}
		// Visibility is set even if super.onResume threw, because that exception is swallowed.
		m_bVisible = true;

		// on activity re-created, no animation needed
		if(IsReCreated()) {
			// A recreated activity plays no enter animation, so waiters are released at once.
			m_bOnEnterAnimationCompleteCalled = true;
		}

		if(m_mgrAd != null) {
			Objects.requireNonNull(m_mgrAd);
		}
	}

	@Override
	public void onResumeFragments() {
		// count the accumulated resumption counts
		m_nResumeFragmentsCalledCount += 1;
		// A result saved in onActivityResult is replayed here to onActivityResultFragments, before
		// super.onResumeFragments. The value -1 means nothing is pending, so a request code of -1
		// is never replayed. Each result is delivered at most once.
		final int iReciveRequest = m_nLastActivityResultRequestCode;
		if(iReciveRequest != -1) {
			onActivityResultFragments(iReciveRequest,
				m_nLastActivityResultResultCode,
				m_itLastActivityResultIntentData);
			m_nLastActivityResultRequestCode = -1;
			m_itLastActivityResultIntentData = null;
		}
		super.onResumeFragments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Set before super saves state, so code running during the save already sees true.
		m_bIsInstanceStateSaved = true;

		PreOnSaveInstanceState(outState);
		try {
			super.onSaveInstanceState(outState);
		} catch(Throwable e) {
		}
	}

	@Override
	public void onStart() {
		m_bIsInstanceStateSaved = false;
		super.onStart();
	}

	@Override
	public void onStop() {
		// Marks the enter animation done on stop, so nothing waits for it after the activity is
		// hidden.
		m_bOnEnterAnimationCompleteCalled = true;
		super.onStop();
	}

	@Override
	public void onSupportActionModeFinished(
		ActionMode mode) {
		// Cleared before super so IsActionModeStarted is already false during the callback. When a
		// mode starts, it is stored only after super returns.
		m_oActionMode = null;
		super.onSupportActionModeFinished(mode);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);
		m_oActionMode = mode;
	}

	/**
	 * Gets a view as the given type and ensure it is never null
	 * 
	 * @param viewId ID of the view to get
	 * @return Requested view, never null
	 * @throws NullPointerException Requested view is null
	 */
	public final <E extends View> E requireView(int viewId) {
		try {
			View ob = getView(viewId);
			// Both getView and this method throw at the call site if the view exists but has a
			// different type.
			if(ob == null) {
				throw new NullPointerException();
			}
			return (E) ob;
		} catch(NullPointerException e) {
			throw e;
		}
	}

	@Override
	public void setTheme(int resId) {
		try {
			super.setTheme(resId);
		} catch(Throwable e) {
			BaseApplication.logException(e,
				"blBaseGgFrgWnd.setTheme()", true);
		}

		// The theme id is recorded even if super.setTheme threw.
		m_nThemeResId = resId;
		blBaseWnd.fixTranslucentWindow(this);
	}

	/**
	 * Returns true only when up navigation was started. Any exception counts as not handled.
	 */
	private boolean _HandleNavigationUp(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			try {
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				if(upIntent == null) {
					return false;
				}

				if(NavUtils.shouldUpRecreateTask(this, upIntent)) {
					// This activity is NOT part of this app's task, so create a
					// new task when navigating up, with a synthesized back stack.
					TaskStackBuilder tsb = TaskStackBuilder.create(this);
					ComponentName cn = upIntent.getComponent();
					if(cn == null) {
						// Explicit intents name their component. Implicit ones are resolved here,
						// and the parent stack is only added if resolution succeeds.
						cn = upIntent.resolveActivity(getPackageManager());
					}
					if(cn != null) {
						tsb.addParentStack(cn);
					}
					tsb.addNextIntent(upIntent);
					tsb.startActivities();
				} else {
					// This activity is part of the application's task, so simply
					// navigate up to the hierarchical parent activity.
					upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(upIntent);
					finish();
				}
				return true;
			} catch(Exception e) {
			}
		}
		return false;
	}

	/**
	 * A null context counts as invalid. Contexts that are not this type, and do not unwrap to it,
	 * are checked by BaseActivity2.
	 */
	public static boolean IsWndInvalid(Context ctx) {
		// prevent NPE
		if(ctx == null) {
			return true;
		}

		if(ctx instanceof blBaseGgFrgWnd) {
			return _IsWndInvalid((blBaseGgFrgWnd) ctx);
		}

		// unwrap the context to find the underlying activity
		final Context activity = BaseActivity2.unwrapContext(ctx);
		if(activity instanceof blBaseGgFrgWnd) {
			return _IsWndInvalid((blBaseGgFrgWnd) activity);
		}

		return BaseActivity2.IsWndInvalid(ctx);
	}

	/** Sets the default night mode of the app
	 * 
	 * @param enabled True to follow the system night mode; false to use the time-based night mode
	 * @deprecated Use {@link #SetDefaultNightMode()} instead
	 */
	@Deprecated
	public static void SetDefaultNightMode(boolean enabled) {
		AppCompatDelegate.setDefaultNightMode(
			enabled? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
	}

	public static boolean HasTileBitmapSystemBug() {
	    return false;
	}

	private static boolean _IsWndInvalid(blBaseGgFrgWnd wnd) {
		// A finishing activity already counts as invalid, so Post is refused as soon as finish()
		// is called, not only after destruction.
		if(wnd.isFinishing() || wnd.getWindow() == null) {
			return true;
		}
		return wnd.isDestroyed();
	}



	public static class ExtraSpace {
		public ExtraSpace(View _view, boolean _padded, boolean _top) {
			view = _view;
			padded = _padded;
			top = _top;

			// Records the original padding or margin on the chosen edge. Views whose layout params
			// have no margins use 0.
			if(padded) {
				offset = top? view.getPaddingTop() : view.getPaddingBottom();
			} else {
				final ViewGroup.LayoutParams raw = view.getLayoutParams();
				if(raw instanceof ViewGroup.MarginLayoutParams) {
					final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)raw;
					offset = top? mlp.topMargin : mlp.bottomMargin;
				} else {
					offset = 0;
				}
			}
		}

		public final View view;
		public final boolean padded;
		public final boolean top;
		public final int offset;
	}

	public Menu InflateMenu(int cContextMenuRid, int refRid, Menu menuDest) {
		final MenuInflater oInflater = getMenuInflater();
		
		do {
			if(m_tbSplit == null) {
				break;
			}
			if(cContextMenuRid != DEFAULT_VALUE) {
				oInflater.inflate(cContextMenuRid, menuDest);
			}
			// With a split toolbar, refRid replaces the toolbar's own menu, which is cleared
			// first. cContextMenuRid still goes into menuDest.
			if(refRid != 0) {
				final FullWidthToolbar oTb = m_tbSplit;
				final Menu defMenu = oTb.getMenu();
				defMenu.clear();
				oInflater.inflate(refRid, defMenu);
				
				// The count covers the whole menu, hidden items included. Hidden items are skipped
				// inside both loops instead.
				final int iCount = defMenu.size();

				final Point displaySize = new Point();
				DisplayUtils.getWindowSize(oTb.getContext(), displaySize);
				// standard size for icon menu: 56
				int iMenuSize = DisplayUtils.dipToPxRounded(56);
				// Number of 56dp icon slots that fit across the window, using integer division.
				// For example, a 1080 px wide window at density 3 gives 168 px per slot, so 1080 /
				// 168 = 6 slots.
				int maxCount = displaySize.x / iMenuSize;
				int alwaysCount = 0, ifRoomCount = 0, neverCount = 0;
				// first pass: count
				for(int i = 0; i < iCount; i++) {
					final MenuItem mi_raw = defMenu.getItem(i);
					if(!mi_raw.isVisible()) {
						continue;
					}
					if(!(mi_raw instanceof MenuItemImpl)) {
						continue;
					}
					final MenuItemImpl mi = (MenuItemImpl)mi_raw;
					if(mi.requiresActionButton()) {
						alwaysCount++;
					} else if(mi.requestsActionButton()) {
						ifRoomCount++;
					} else {
						neverCount++;
					}
				}
				// second pass: setup
				if(neverCount > 0 || alwaysCount + ifRoomCount > maxCount) {
					// keep one space for overflow
					maxCount--;
				}
				// allow up to (maxCount - alwaysCount) if-room items to be always shown
				if(alwaysCount < maxCount) {
					// Promotes if-room items to always-shown, in menu order, until the always
					// count reaches the slot limit. If the window has 6 slots and there are
					// never-shown items, or more candidates than slots, one slot is kept for the
					// overflow button. That leaves 5, so with 2 always items at most 3 if-room
					// items are promoted.
					for(int i = 0; i < iCount; i++) {
						final MenuItem mi_raw = defMenu.getItem(i);
						if(!mi_raw.isVisible()) {
							continue;
						}
						final MenuItemImpl mi = (MenuItemImpl) mi_raw;
						if(mi.requestsActionButton()) {
							mi_raw.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
							alwaysCount++;
							if(alwaysCount >= maxCount) {
								break;
							}
						}
					}
				}
			}
			return m_tbSplit.getMenu();
		} while(false);
		// Without a split toolbar, both resources are inflated into menuDest and null is returned.
		// With one, the split toolbar's menu is returned.
		if(cContextMenuRid != 0) {
			oInflater.inflate(cContextMenuRid, menuDest);
		}
		if(refRid != 0) {
			oInflater.inflate(refRid, menuDest);
		}
		return null;
	}

	/** Sets the corresponded ActionBar/Toolbar for given activity
	 * 
	 * @param tb_rid Id of toolbar to set
	 * @param bSetUseSplitFlag Set true means use split toolbar flag from given
	 * resource settings; false means the split toolbar is used if sp_rid is not 0.
	 * @param sp_rid Id of split toolbar to set.
	 */
	public void SetSupportActionBar(int tb_rid, boolean bSetUseSplitFlag, int sp_rid) {
		boolean bUseSplit = false;
		if(bSetUseSplitFlag) {
			// The resource flag decides. Otherwise a non-zero sp_rid alone turns the split toolbar
			// on.
			bUseSplit = getResources().getBoolean(R.bool.kitkat_split_actionbar);
		} else if(sp_rid != 0) {
			bUseSplit = true;
		}
		// The action bar is only set when the toolbar view exists in the layout.
		m_tbTop = getView(tb_rid);
		
		if(m_tbTop != null) {
			setSupportActionBar(m_tbTop);
		}

		do {
			if(sp_rid == 0) {
				break;
			}
			m_tbSplit = getView(sp_rid);
			if(m_tbSplit == null) {
				break;
			}
			if(bUseSplit) {
				m_tbSplit.setVisibility(View.VISIBLE);
				m_tbSplit.setOnMenuItemClickListener(this);
			} else {
				m_tbSplit.setVisibility(View.GONE);
				m_tbSplit.setOnMenuItemClickListener(null);
				// m_tbSplit stays null when the split toolbar is not used, and InflateMenu then
				// inflates into the given menu.
				m_tbSplit = null;
			}
		} while(false);
	}

	public void onActivityResultFragments(int iReceiveRequest,
		int resultCode, Intent data) {
	}
}
