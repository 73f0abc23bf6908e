package com.lorsaza.gphone.base.lifecycle;

import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer where only onCreate and onDestroy have bodies; the other four callbacks
 * are no-ops.
 */
public final class blAutoCleanedValue$1 implements androidx.lifecycle.DefaultLifecycleObserver {
    @Override
    public void onCreate(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }
}
