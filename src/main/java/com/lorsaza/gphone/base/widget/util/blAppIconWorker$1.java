package com.lorsaza.gphone.base.widget.util;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer: onDestroy throws NullPointerException when called, and every other
 * callback does nothing.
 */
public final class blAppIconWorker$1 implements DefaultLifecycleObserver {
	@Override
	public void onDestroy(LifecycleOwner owner) {
		throw null;
	}

	@Override
	public void onResume(LifecycleOwner owner) {}

	@Override
	public void onCreate(LifecycleOwner owner) {}

	@Override
	public void onStart(LifecycleOwner owner) {}

	@Override
	public void onStop(LifecycleOwner owner) {}

	@Override
	public void onPause(LifecycleOwner owner) {}

}
