package com.lorsaza.gphone.base.view;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.DeviceStateUtils;

public final class blViewTreeObserver$ObserveGlobalLayoutListener$1 implements DefaultLifecycleObserver {

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    // Only this callback reaches DeviceStateUtils; every other lifecycle callback here is empty.
    DeviceStateUtils.addLayoutListener(null, null, null);
    throw null;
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
