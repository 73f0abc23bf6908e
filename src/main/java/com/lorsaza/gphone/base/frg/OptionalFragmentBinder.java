/*
 * Observer that unregisters itself on onDestroy only when its state holds a real value, then
 * records destruction by storing FragmentBinder.Sentinel.INSTANCE in state.
 */
package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import unnamed.Equality;

public final class OptionalFragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
	/**
	 * Checked only in onDestroy: null or the sentinel skips removal, any other value causes it.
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
		// Objects.equals compares through equals, so a value equal to the sentinel also skips
		// removal.
		if (state != null && !java.util.Objects.equals(state, FragmentBinder.Sentinel.INSTANCE)) {
			owner.getLifecycle().removeObserver(this);
		}
		// Assigned unconditionally, so repeated destroys leave state at the sentinel.
		state = FragmentBinder.Sentinel.INSTANCE;
	}
}
