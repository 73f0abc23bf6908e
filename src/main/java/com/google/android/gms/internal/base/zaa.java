/*
 * Pairs a remote binder with a string given at construction; asBinder returns that binder
 * unchanged.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;

public class zaa implements IInterface {
  public final IBinder 鰝;
  public final String 鸄;

  public zaa(IBinder paramIBinder, String paramString) {
    鰝=paramIBinder;
    鸄=paramString;
  }

  @Override
  public final IBinder asBinder() {
    return 鰝;
  }
}
