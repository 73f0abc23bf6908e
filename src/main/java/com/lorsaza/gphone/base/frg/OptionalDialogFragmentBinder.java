package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import unnamed.Equality;

public final class OptionalDialogFragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
	public Object state;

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

	@Override
	public void 鸄(LifecycleOwner owner) {
		// Detaches only while state holds a real value. Null or the sentinel skips removal, so a
		// second call never removes the observer twice.
		if (state != null && !Equality.areEqual(state, FragmentBinder.Sentinel.INSTANCE)) {
			LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
			lifecycle.灛("removeObserver");
			lifecycle.鸄.鑴(this);
		}
		// State becomes the sentinel even when nothing was removed.
		state = FragmentBinder.Sentinel.INSTANCE;
	}
}
