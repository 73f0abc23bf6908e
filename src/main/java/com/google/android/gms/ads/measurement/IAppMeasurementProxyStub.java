/*
 * Server-side Binder dispatch for IAppMeasurementProxy. Concrete subclasses supply the method
 * bodies. dispatchTransaction picks the method by transaction code and reads its arguments from
 * the incoming parcel in order. It calls that method, then writes a no-exception header followed
 * by any return value.
 */
package com.google.android.gms.ads.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper$Stub;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfn;

import java.util.List;
import java.util.Map;

public abstract class IAppMeasurementProxyStub extends zzfm
  implements IAppMeasurementProxy
{
  public IAppMeasurementProxyStub()
  {
    // The string passed up is the fully qualified name of IAppMeasurementProxy.
    super("com.google.android.gms.ads.measurement.IAppMeasurementProxy");
  }

  @Override
  public final boolean dispatchTransaction$3d31fa39(int code, Parcel data, Parcel reply)
    throws RemoteException
  {
    // Caller and stub must agree on these codes, so renumbering a case would send calls to the
    // wrong method.
    switch (code)
    {
    case 1:
      performAction(zzfn.鷿(data, Bundle.CREATOR));
      // The no-exception header is written before any result, as in case 2 where the Bundle
      // follows it, because the caller reads the header first.
      reply.writeNoException();
      break;
    case 2:
      Bundle response = performActionWithResponse(zzfn.鷿(data, Bundle.CREATOR));
      reply.writeNoException();
      zzfn.驁(reply, response);
      break;
    case 3:
      // Parcel reads are sequential, so the two strings are taken in the order the caller wrote
      // them, and the Bundle after them.
      logEvent(data.readString(), data.readString(), zzfn.鷿(data, Bundle.CREATOR));
      reply.writeNoException();
      break;
    case 4:
      // The third argument arrives as a binder reference read with readStrongBinder, not as a
      // flattened value.
      setUserProperty(data.readString(), data.readString(), IObjectWrapper$Stub.鷿(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 5:
      Map userProperties = getUserProperties(data.readString(), data.readString(), zzfn.鷿(data));
      reply.writeNoException();
      reply.writeMap(userProperties);
      break;
    case 6:
      int maxUserProperties = getMaxUserProperties(data.readString());
      reply.writeNoException();
      reply.writeInt(maxUserProperties);
      break;
    case 7:
      setConditionalUserProperty(zzfn.鷿(data, Bundle.CREATOR));
      reply.writeNoException();
      break;
    case 8:
      clearConditionalUserProperty(data.readString(), data.readString(), zzfn.鷿(data, Bundle.CREATOR));
      reply.writeNoException();
      break;
    case 9:
      List conditionalUserProperties = getConditionalUserProperties(data.readString(), data.readString());
      reply.writeNoException();
      // The list goes back through Parcel.writeList, so each element must be a type a Parcel can
      // write.
      reply.writeList(conditionalUserProperties);
      break;
    case 10:
      String appInstanceId = getAppInstanceId();
      reply.writeNoException();
      reply.writeString(appInstanceId);
      break;
    case 11:
      String gmpAppId = getGmpAppId();
      reply.writeNoException();
      reply.writeString(gmpAppId);
      break;
    case 12:
      long eventId = generateEventId();
      reply.writeNoException();
      // Written as a 64-bit long, so the caller must read it back with readLong.
      reply.writeLong(eventId);
      break;
    case 13:
      beginAdUnitExposure(data.readString());
      reply.writeNoException();
      break;
    case 14:
      endAdUnitExposure(data.readString());
      reply.writeNoException();
      break;
    case 15:
      // Here the binder is read first and the two strings after it. This follows the parameter
      // order of setCurrentScreen, unlike case 4, where the binder comes last.
      setCurrentScreen(IObjectWrapper$Stub.鷿(data.readStrongBinder()), data.readString(), data.readString());
      reply.writeNoException();
      break;
    case 16:
      String currentScreenName = getCurrentScreenName();
      reply.writeNoException();
      reply.writeString(currentScreenName);
      break;
    case 17:
      String currentScreenClass = getCurrentScreenClass();
      reply.writeNoException();
      reply.writeString(currentScreenClass);
      break;
    case 18:
      String appIdOrigin = getAppIdOrigin();
      reply.writeNoException();
      reply.writeString(appIdOrigin);
      break;
    default:
      // Unrecognised codes return false and leave reply untouched.
      return false;
    }
    return true;
  }
}
