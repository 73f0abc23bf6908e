/*
 * Implements all six DefaultLifecycleObserver callbacks, so once it is added to a LifecycleOwner's
 * lifecycle it is called at each transition; being final and package-private, it can be created
 * only within blEventBusExt.
 */
package com.lorsaza.gphone.base.blEventBusExt;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Only onCreate and onDestroy have bodies; the remaining four callbacks do nothing.
 */
final class blEventBus$AutoRegisterLifecycleObserver
  implements DefaultLifecycleObserver
{
  @Override
  public void onCreate(LifecycleOwner owner)
  {
    throw null;
  }
  
  @Override
  public void onDestroy(LifecycleOwner owner)
  {
    throw null;
  }
  
  @Override
  public void onResume(LifecycleOwner owner) {}
  
  @Override
  public void onStart(LifecycleOwner owner) {}
  
  @Override
  public void onStop(LifecycleOwner owner) {}
  
  @Override
  public void onPause(LifecycleOwner owner) {}
}
