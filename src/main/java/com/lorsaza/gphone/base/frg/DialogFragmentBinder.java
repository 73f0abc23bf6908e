package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class DialogFragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
	@Override
	public void త(LifecycleOwner owner) {
	}

	@Override
	public void 轛(LifecycleOwner owner) {
	}

	@Override
	public void 鑱(LifecycleOwner owner) {
	}

	@Override
	public void 钀(LifecycleOwner owner) {
	}

	@Override
	public void 鰝(LifecycleOwner owner) {
	}

	/**
	 * On this callback the binder removes itself from the owner's lifecycle. The owner's lifecycle
	 * must be a LifecycleRegistry, or the cast throws.
	 */
	@Override
	public void 鸄(LifecycleOwner owner) {
		LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
		lifecycle.灛("removeObserver");
		lifecycle.鸄.鑴(this);
	}
}
