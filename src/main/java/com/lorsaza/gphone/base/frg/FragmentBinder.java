package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class FragmentBinder<T extends View>
	implements DefaultLifecycleObserver {
	/**
	 * One shared marker instance. The optional binders store it in state after this callback, and
	 * they compare state against it.
	 */
	public static final class Sentinel {
		public static final Sentinel INSTANCE = new Sentinel();
	}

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
	 * Always detaches from the owner, with no state check. The cast requires a LifecycleRegistry.
	 */
	@Override
	public void 鸄(LifecycleOwner owner) {
		LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
		lifecycle.灛("removeObserver");
		lifecycle.鸄.鑴(this);
	}
}
