/*
 * Base proxy around a remote binder that performs one synchronous transaction and returns the
 * reply parcel. Subclasses build the request parcel and read the fields they need from the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
  public final IBinder 鰝;

  public zza(IBinder paramIBinder) {
    鰝=paramIBinder;
  }

  @Override
  public final IBinder asBinder() {
    return 鰝;
  }

  /**
   * The request parcel is recycled here in every case, so callers must not reuse it; the returned
   * reply belongs to the caller, who must recycle it after reading. readException rethrows an
   * exception the remote side wrote, and on a RuntimeException the reply is recycled before
   * rethrowing.
   */
  public final Parcel 蘬(int paramInt, Parcel paramParcel) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      鰝.transact(paramInt, paramParcel, parcel, 0);
      parcel.readException();
      return parcel;
    } catch (RuntimeException e) {
      parcel.recycle();
      throw e;
    } finally {
      paramParcel.recycle();
    }
  }
}
