/*
 * Remote interface: one call returns a string, the other maps a boolean argument to a boolean.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzf extends IInterface {
  boolean 蠦(boolean paramBoolean) throws RemoteException;

  String 轛() throws RemoteException;
}
