/*
 * Wraps a remote binder given at construction and returns it unchanged from asBinder, as an
 * IInterface.
 */
package com.google.android.a;

import android.os.IBinder;
import android.os.IInterface;

public class a implements IInterface {
  public final IBinder 鰝;

  public a(IBinder remoteBinder) {
    this.鰝 = remoteBinder;
  }

  @Override
  public final IBinder asBinder() {
    return 鰝;
  }
}
