/*
 * A lifecycle observer that holds a view, its ViewTreeObserver and a global layout listener. It
 * passes all three to DeviceStateUtils.addLayoutListener when the owner reaches onDestroy. Every
 * other lifecycle callback is empty, so the stored references are used at that single point.
 */
package com.lorsaza.gphone.base.view;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.DeviceStateUtils;

public final class blViewTreeObserver$ObserveGlobalLayoutListener$1 implements DefaultLifecycleObserver {
  /**
   * Set once in the constructor and read only in onDestroy.
   */
  public final View view;
  public final ViewTreeObserver observer;
  public final ViewTreeObserver.OnGlobalLayoutListener listener;

  public blViewTreeObserver$ObserveGlobalLayoutListener$1(View view, ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
    this.view = view;
    this.observer = observer;
    this.listener = listener;
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    // The only callback with a body; it runs when the owner's lifecycle is destroyed.
    DeviceStateUtils.addLayoutListener(view, observer, listener);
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
