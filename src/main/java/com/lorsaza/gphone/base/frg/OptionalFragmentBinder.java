package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import unnamed.Equality;

public final class OptionalFragmentBinder<T extends View>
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
		// Null or sentinel state skips removal. After the first call state is the sentinel, so
		// later calls do nothing.
		if (state != null && !Equality.areEqual(state, FragmentBinder.Sentinel.INSTANCE)) {
			LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
			lifecycle.灛("removeObserver");
			lifecycle.鸄.鑴(this);
		}
		// Set unconditionally, including when removal was skipped.
		state = FragmentBinder.Sentinel.INSTANCE;
	}
}
