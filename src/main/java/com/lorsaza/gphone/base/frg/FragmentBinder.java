/*
 * Lifecycle observer that ignores every event except onDestroy, where it unregisters itself. Its
 * nested Sentinel singleton is the marker that the optional binders store in their state field
 * after destruction.
 */
package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class FragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
	/**
	 * Carries no data; only its identity matters, as one shared value that state fields are
	 * compared against.
	 */
	public static final class Sentinel {
		public static final Sentinel INSTANCE = new Sentinel();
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

	@Override
	public void onDestroy(LifecycleOwner owner) {
		// Detaches from the destroyed owner so no later events reach this instance.
		owner.getLifecycle().removeObserver(this);
	}
}
