package com.lorsaza.gphone.base.blEventBusExt;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Only 轛 and 鸄 have bodies; the remaining four callbacks do nothing.
 */
final class blEventBus$AutoRegisterLifecycleObserver
  implements DefaultLifecycleObserver
{
  @Override
  public void 轛(LifecycleOwner owner)
  {
    throw null;
  }
  
  @Override
  public void 鸄(LifecycleOwner owner)
  {
    throw null;
  }
  
  /**
   * These four callbacks ignore the lifecycle changes they receive.
   */
  @Override
  public void త(LifecycleOwner owner) {}
  
  @Override
  public void 鑱(LifecycleOwner owner) {}
  
  @Override
  public void 钀(LifecycleOwner owner) {}
  
  @Override
  public void 鰝(LifecycleOwner owner) {}
}
