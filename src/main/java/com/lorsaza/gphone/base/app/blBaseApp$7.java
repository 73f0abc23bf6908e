package com.lorsaza.gphone.base.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer that acts only through 轛; its other five callbacks are empty.
 */
class blBaseApp$7
  implements DefaultLifecycleObserver
{
  @Override
  public void 轛(LifecycleOwner owner)
  {
    throw null;
  }
  
  /**
   * These callbacks ignore every lifecycle change they receive.
   */
  @Override
  public void త(LifecycleOwner owner) {}
  
  @Override
  public void 鑱(LifecycleOwner owner) {}
  
  @Override
  public void 钀(LifecycleOwner owner) {}
  
  @Override
  public void 鰝(LifecycleOwner owner) {}
  
  @Override
  public void 鸄(LifecycleOwner owner) {}
}
