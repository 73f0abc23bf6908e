package com.lorsaza.gphone.base.view;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.DeviceStateUtils;

public final class blViewTreeObserver$ObserveGlobalLayoutListener$1 implements DefaultLifecycleObserver {

  @Override
  public void 鸄(@NonNull LifecycleOwner owner) {
    // Only this callback reaches DeviceStateUtils; every other lifecycle callback here is empty.
    DeviceStateUtils.addLayoutListener(null, null, null);
    throw null;
  }

  @Override
  public void త(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void 轛(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void 鑱(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void 钀(@NonNull LifecycleOwner owner) {

  }

  @Override
  public void 鰝(@NonNull LifecycleOwner owner) {

  }
}
