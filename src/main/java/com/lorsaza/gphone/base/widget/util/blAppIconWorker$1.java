package com.lorsaza.gphone.base.widget.util;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer: 鸄 throws NullPointerException when called, and every other callback does
 * nothing.
 */
public final class blAppIconWorker$1 implements DefaultLifecycleObserver {
	@Override
	public void 鸄(LifecycleOwner owner) {
		throw null;
	}

	@Override
	public void త(LifecycleOwner owner) {}

	@Override
	public void 轛(LifecycleOwner owner) {}

	@Override
	public void 鑱(LifecycleOwner owner) {}

	@Override
	public void 钀(LifecycleOwner owner) {}

	@Override
	public void 鰝(LifecycleOwner owner) {}

}
