/*
 * Writes a log entry through Log2 when the system reports that this app's own package was
 * suspended or unsuspended, and ignores every other broadcast.
 */
package com.lorsaza.gphone.base.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.Log2;

public final class blPackageStatusReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // Returns early on a null context or intent, or a context without resources, so Log2 only ever
    // receives a usable context.
    if (null == context || null == intent || null == context.getResources())
      return;
    String action = intent.getAction();
    if (TextUtils.isEmpty(action))
      return;
    // Only these two actions are handled; any other non-empty action falls through and nothing
    // happens.
    if (Intent.ACTION_MY_PACKAGE_SUSPENDED.equals(action)) {
      Log2.log(context, "MY_PACKAGE_SUSPENDED");
    } else if (Intent.ACTION_MY_PACKAGE_UNSUSPENDED.equals(action)) {
      Log2.log(context, "MY_PACKAGE_UNSUSPENDED");
    }
  }
}
