/*
 * A content provider that extends App Startup's InitializationProvider and passes attachInfo
 * straight to it, so it behaves exactly like the base provider.
 */
package com.lorsaza.gphone.base.startup;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.startup.InitializationProvider;

public final class blBgProcessInitializationProvider extends InitializationProvider {

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    super.attachInfo(context, info);
  }
}
