/*
 * A root App Startup initializer with no dependencies whose result is the application context;
 * blAllProcessInitializer lists it, so it runs first.
 */
package com.lorsaza.gphone.base.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public final class blAppInitializer implements Initializer<Object> {

  @NonNull
  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // An empty list makes this a root initializer.
    return Collections.emptyList();
  }

  @NonNull
  @Override
  public Object create(@NonNull Context context) {
    // AppInitializer keeps the returned context as this initializer's result.
    return context.getApplicationContext();
  }
}
