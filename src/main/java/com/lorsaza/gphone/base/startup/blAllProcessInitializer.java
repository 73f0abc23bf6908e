/*
 * An App Startup initializer that runs after blAppInitializer and ProcessLifecycleInitializer and
 * then starts WorkManager and EmojiCompat through AppInitializer. Those two are started only when
 * the current process name equals the package name, or when no context is given, so other
 * processes skip them. The returned Boolean.TRUE is a fixed marker result.
 */
package com.lorsaza.gphone.base.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.startup.AppInitializer;
import androidx.startup.Initializer;
import androidx.work.WorkManagerInitializer;

import java.util.Arrays;
import java.util.List;

import unnamed.ProcessUtils;

public final class blAllProcessInitializer implements Initializer<Object> {

  @NonNull
  @Override
  public List<Class<? extends Initializer<?>>> dependencies() {
    // The raw List cast is needed because Arrays.asList over a Class[] cannot be typed directly as
    // List<Class<? extends Initializer<?>>>; AppInitializer runs each listed class before create.
    return (List) Arrays.asList(new Class[]{blAppInitializer.class
        , ProcessLifecycleInitializer.class
    });
  }

  @NonNull
  @Override
  public Object create(@NonNull final Context context) {
    /* Initialize these components only without a context or in the main process */
    if (null == context || ProcessUtils.getProcessName(context).equals(context.getPackageName())) {
      // initializeComponent runs each initializer's own dependencies first.
      final AppInitializer ai = AppInitializer.getInstance(context);
      ai.initializeComponent(WorkManagerInitializer.class);
      ai.initializeComponent(EmojiCompatInitializer.class);
    }
    return Boolean.TRUE;
  }
}
