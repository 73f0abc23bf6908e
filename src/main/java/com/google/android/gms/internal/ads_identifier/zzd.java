/*
 * Client proxy for the advertising ID service descriptor. Each call writes that interface token,
 * sends a fixed transaction code through the inherited 蘬 and reads one value from the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
  public zzd(IBinder paramIBinder) {
    super(paramIBinder);
  }

  @Override
  public final String 轛() throws RemoteException {
    Parcel parcel1 = Parcel.obtain();
    parcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    Parcel parcel2 = 蘬(1, parcel1);
    String str = parcel2.readString();
    parcel2.recycle();
    return str;
  }

  @Override
  public final boolean 蠦(boolean paramBoolean) throws RemoteException {
    Parcel parcel1 = Parcel.obtain();
    parcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    int i = zzc.鰝;
    parcel1.writeInt(1);
    Parcel parcel2 = 蘬(2, parcel1);
    paramBoolean = (parcel2.readInt() != 0);
    parcel2.recycle();
    return paramBoolean;
  }
}
