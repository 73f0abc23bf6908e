/*
 * Binder stub that receives incoming calls under the descriptor passed to its constructor.
 * onTransact checks the descriptor, then reads each known call's parcelables from the request.
 * Only code 8 forwards its data, as a zak, to zact's 圞; the other known codes read and drop their
 * values. Known codes write a no-exception reply and return true.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public class zab extends Binder implements IInterface {
  public zab(String paramString) {
    attachInterface(this, paramString);
  }

  @Override
  public final boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
    boolean bool = false;
    GoogleSignInAccount googleSignInAccount;
    Status status;
    ConnectionResult connectionResult;
    // Codes above 0x00FFFFFF, the last user call code, are the binder's own system transactions,
    // so the superclass handles them.
    if (paramInt1 > 16777215) {
      if (super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2))
        bool = true; 
      return bool;
    } 
    // Rejects a request whose interface token differs from the descriptor given to the
    // constructor.
    paramParcel1.enforceInterface(getInterfaceDescriptor());
    // This cast, and the zact cast in case 8, fail with ClassCastException unless the instance is
    // of those subclasses.
    com.google.android.gms.signin.internal.zad signInCallbacks = (com.google.android.gms.signin.internal.zad) this;
    switch (paramInt1) {
      case 3:
        connectionResult = zac.鰝(paramParcel1, ConnectionResult.CREATOR);
        com.google.android.gms.signin.internal.zaa signInData = zac.鰝(paramParcel1, com.google.android.gms.signin.internal.zaa.CREATOR);
        break;
      case 4:
        status = zac.鰝(paramParcel1, Status.CREATOR);
        break;
      case 6:
        status = zac.鰝(paramParcel1, Status.CREATOR);
        break;
      case 7:
        status = zac.鰝(paramParcel1, Status.CREATOR);
        googleSignInAccount = zac.鰝(paramParcel1, GoogleSignInAccount.CREATOR);
        break;
      case 8:
        zak response = zac.鰝(paramParcel1, zak.CREATOR);
        ((zact)signInCallbacks).圞(response);
        break;
      case 9:
        zag result = zac.鰝(paramParcel1, zag.CREATOR);
        break;
      // Unknown codes return false and write nothing to the reply.
      default:
        return bool;
    } 
    paramParcel2.writeNoException();
    bool = true;
    return bool;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
