/*
 * Keeps the list activity's handle to the lite download service current. On connect it wraps the
 * binder as the service interface and stores it on the activity, and on disconnect it resets that
 * handle to null.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class CurrencyListServiceConnection implements ServiceConnection {
    public final CurrencyListWnd listActivity;

    public CurrencyListServiceConnection(CurrencyListWnd listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        listActivity.liteService = LiteService.Stub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        listActivity.liteService = null;
    }
}
