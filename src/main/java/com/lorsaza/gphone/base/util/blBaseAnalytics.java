/*
 * Abstract base for analytics that keeps an enabled flag, read and written under the instance's
 * own monitor. The constructor either turns collection off when the INTERNET permission is
 * missing, or schedules an AnalyticsInitTask for this object. setCollectionEnabled forwards the
 * choice to the FirebaseAnalytics instance when there is one and always updates the local flag,
 * which logEvent checks before doing any work. A nested lifecycle observer reacts to start and
 * stop only for owners that are Activities.
 */
package com.lorsaza.gphone.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.analytics.FirebaseAnalytics;

import unnamed.AnalyticsHelper;
import unnamed.AnalyticsInitTask;
import unnamed.IdleAction;
import unnamed.PermissionUtils;
import unnamed.ProcessUtils;
import unnamed.Task2;
import unnamed.TaskRunner2;

public abstract class blBaseAnalytics {

  /**
   * False by default, so analytics counts as enabled until setCollectionEnabled(context, false) is
   * called.
   */
  public boolean analyticsDisabled;

  public blBaseAnalytics(Context context) {
    // Without INTERNET the init task is never scheduled and the flag is set to disabled.
    if (!PermissionUtils.checkPermissions(context, Manifest.permission.INTERNET)) {
      setCollectionEnabled(context, false);
    } else {
      AnalyticsInitTask task = new AnalyticsInitTask(this);
      // On the main thread the task goes to Task2.executor; on any other thread it is run through
      // IdleAction.INSTANCE.
      if (ProcessUtils.isMainThread())
        TaskRunner2.runOn(task, Task2.executor);
      else
        TaskRunner2.runOn(task, IdleAction.INSTANCE);
    }
  }

  /**
   * @param category analytics category
   * @param action analytics action
   * @param label analytics label
   * @param value counter
   */
  public void logEvent(final Context context, String category, String action, String label, Long value) {
    // Disabled analytics makes this a no-op before any analytics instance is fetched.
    if (!isAnalyticsEnabled())
      return;
    AnalyticsHelper.getAnalytics(context);
  }

  /**
   * Sets the status of analytics collection.
   * @param context The Context.
   * @param enabled If true, analytics collection is enabled.
   *          Is false, analytics collection is disabled.
   */
  public final void setCollectionEnabled(final Context context, final boolean enabled) {
    FirebaseAnalytics ra = AnalyticsHelper.getAnalytics(context);
    // A null instance leaves Firebase untouched, but the local flag below still changes.
    if (null != ra) {
      ra.setAnalyticsCollectionEnabled(enabled);
    }
    // The flag is stored inverted, so enabled=false sets analyticsDisabled to true.
    synchronized (this) {
      analyticsDisabled = !enabled;
    }
  }

  public final boolean isAnalyticsEnabled() {
    synchronized (this) {
      return !analyticsDisabled;
    }
  }

  public static final class KeyValuePair {

    public KeyValuePair(String className, String description) {
    }
  }

  /**
   * Only onStart and onStop have bodies, and each acts only when the owner is an Activity.
   */
  public static final class ActivityLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
      if (owner instanceof Activity) {
        Activity activity = (Activity)owner;
        throw null;
      }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
      if (owner instanceof Activity) {
        Activity activity = (Activity)owner;
        throw null;
      }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }
  }
}
