package com.lorsaza.gphone.base.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer that acts only through onCreate; its other five callbacks are empty.
 */
class blBaseApp$5
  implements DefaultLifecycleObserver
{
  @Override
  public void onCreate(LifecycleOwner owner)
  {
    throw null;
  }
  
  /**
   * These callbacks ignore every lifecycle change they receive.
   */
  @Override
  public void onResume(LifecycleOwner owner) {}
  
  @Override
  public void onStart(LifecycleOwner owner) {}
  
  @Override
  public void onStop(LifecycleOwner owner) {}
  
  @Override
  public void onPause(LifecycleOwner owner) {}
  
  @Override
  public void onDestroy(LifecycleOwner owner) {}
}
