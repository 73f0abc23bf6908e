/*
 * Lifecycle observer that reacts only to onDestroy, where it unregisters itself from the owner
 * that delivered the event.
 */
package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class DialogFragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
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

	@Override
	public void onDestroy(LifecycleOwner owner) {
		// Unregistering here means the observer receives no further events from this owner once
		// the owner is destroyed.
		owner.getLifecycle().removeObserver(this);
	}
}
