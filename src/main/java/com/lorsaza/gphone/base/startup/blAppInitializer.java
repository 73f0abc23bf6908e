package com.lorsaza.gphone.base.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.List;

import unnamed.AppBootstrap;
import unnamed.AppDependencies;

public final class blAppInitializer implements Initializer<Object> {

  @NonNull
  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // The startup library runs each listed initializer before create.
    return AppDependencies.DEPENDENCIES;
  }

  @NonNull
  @Override
  public Object create(@NonNull Context context) {
    // AppInitializer keeps the returned bootstrap as this initializer's result.
    return new AppBootstrap(context);
  }
}
