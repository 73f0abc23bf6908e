/*
 * Declares the Binder interface through which a measurement proxy is called: event logging, plain
 * and conditional user properties, screen tracking, ad unit exposure, app identifiers and generic
 * Bundle actions. IAppMeasurementProxyStub maps numbered transactions onto these methods, and
 * MeasurementManager registers an implementation of it.
 */
package com.google.android.gms.ads.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;
import java.util.Map;

public abstract interface IAppMeasurementProxy extends IInterface
{
  /**
   * Transaction 13; the stub passes the one string it reads from the parcel.
   */
  public abstract void beginAdUnitExposure(String paramString)
    throws RemoteException;

  public abstract void clearConditionalUserProperty(String paramString1, String paramString2, Bundle paramBundle)
    throws RemoteException;

  public abstract void endAdUnitExposure(String paramString)
    throws RemoteException;

  public abstract long generateEventId();

  public abstract String getAppIdOrigin();

  public abstract String getAppInstanceId();

  public abstract List getConditionalUserProperties(String paramString1, String paramString2);

  public abstract String getCurrentScreenClass();

  public abstract String getCurrentScreenName();

  public abstract String getGmpAppId();

  public abstract int getMaxUserProperties(String paramString);

  /**
   * Transaction 5; the stub writes the returned map with Parcel.writeMap, so its keys and values
   * must be types a Parcel can write.
   */
  public abstract Map getUserProperties(String paramString1, String paramString2, boolean paramBoolean);

  public abstract void logEvent(String paramString1, String paramString2, Bundle paramBundle)
    throws RemoteException;

  public abstract void performAction(Bundle paramBundle)
    throws RemoteException;

  /**
   * The only Bundle-returning call (transaction 2); the stub writes the result into the reply
   * after the no-exception header.
   */
  public abstract Bundle performActionWithResponse(Bundle paramBundle);

  public abstract void setConditionalUserProperty(Bundle paramBundle)
    throws RemoteException;

  public abstract void setCurrentScreen(IObjectWrapper paramIObjectWrapper, String paramString1, String paramString2)
    throws RemoteException;

  public abstract void setUserProperty(String paramString1, String paramString2, IObjectWrapper paramIObjectWrapper)
    throws RemoteException;
}
