/*
 * A lifecycle observer that holds a view, its ViewTreeObserver and a scroll-changed listener. It
 * passes all three to DeviceStateUtils.addScrollListener when the owner reaches onDestroy. Every
 * other lifecycle callback is empty, so the stored references are used only at that point.
 */
package com.lorsaza.gphone.base.view;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.DeviceStateUtils;

public final class blViewTreeObserver$ObserveScrollChangedListener$1 implements DefaultLifecycleObserver {
  /**
   * Set once in the constructor and read only in onDestroy.
   */
  public final View view;
  public final ViewTreeObserver observer;
  public final ViewTreeObserver.OnScrollChangedListener listener;

  public blViewTreeObserver$ObserveScrollChangedListener$1(View view, ViewTreeObserver observer, ViewTreeObserver.OnScrollChangedListener listener) {
    this.view = view;
    this.observer = observer;
    this.listener = listener;
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    // The only callback with a body; it runs when the owner's lifecycle is destroyed.
    DeviceStateUtils.addScrollListener(view, observer, listener);
  }

  @Override
  public void onResume(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void onStart(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void onStop(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void onPause(@NonNull LifecycleOwner owner) {

  }
}
