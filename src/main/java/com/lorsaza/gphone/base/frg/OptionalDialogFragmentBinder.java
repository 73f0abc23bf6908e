/*
 * Lifecycle observer whose only work is in onDestroy. It unregisters itself only when state holds
 * a value other than null or the sentinel. It then sets state to the sentinel to mark itself
 * destroyed.
 */
package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import unnamed.Equality;

public final class OptionalDialogFragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
	/**
	 * Null means nothing was set and the sentinel means already destroyed; any other value makes
	 * onDestroy remove the observer.
	 */
	public Object state;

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
		// A second onDestroy sees the sentinel and does not try to remove the observer again.
		if (state != null && !java.util.Objects.equals(state, FragmentBinder.Sentinel.INSTANCE)) {
			owner.getLifecycle().removeObserver(this);
		}
		// Set even when no removal happened, so null also ends up as the sentinel.
		state = FragmentBinder.Sentinel.INSTANCE;
	}
}
