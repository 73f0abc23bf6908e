/*
 * Holds one value for a lifecycle owner in a volatile field. The Uninitialized.UNINITIALIZED
 * sentinel marks that no value is set, and onDestroy writes the sentinel back, so later reads
 * treat the value as unset. The other lifecycle callbacks do nothing.
 */
package com.lorsaza.gphone.base.lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.LazyHolder;
import unnamed.Uninitialized;

public final class blLifecycleAwareLazy<T> implements LazyHolder<T>, DefaultLifecycleObserver {
    @Override
    public String toString() {
        // Reads the volatile field once and checks it for the sentinel, so an unset value is never returned here.
        Object obj = value;
        return obj != Uninitialized.UNINITIALIZED ? String.valueOf(obj) : "Lazy value not initialized yet.";
    }

    public T getValue() {
        // The volatile field is copied into a local once, so the sentinel check and the returned
        // value come from the same read.
        Object obj = value;
        if (obj != Uninitialized.UNINITIALIZED)
            return (T) obj;
        throw null;
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        value = Uninitialized.UNINITIALIZED;
        throw null;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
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

    /**
     * The field is volatile, so a reset written by onDestroy is seen by getValue and toString on
     * other threads.
     */
    public volatile Object value;
}
