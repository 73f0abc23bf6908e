/*
 * Listens for scroll and global layout changes in a view tree. The nested subclass also receives
 * lifecycle callbacks from its owner. Both share the visible and pending flags.
 */
package com.lorsaza.gphone.base.wnd;

import android.view.ViewTreeObserver;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class blObserveViewVisibility
implements ViewTreeObserver.OnScrollChangedListener,
ViewTreeObserver.OnGlobalLayoutListener {
	public boolean visible;
	public boolean pending;

	@Override
	public void onScrollChanged() {
		throw null;
	}

	@Override
	public void onGlobalLayout() {
		throw null;
	}

	public static final class LifecycleBasedObserveViewVisibility
	extends blObserveViewVisibility
	implements DefaultLifecycleObserver {
		@Override
		public void onResume(LifecycleOwner owner) {
			throw null;
		}

		@Override
		public void onCreate(LifecycleOwner owner) {
			// Acts only when the view is neither visible nor already pending. It sets pending
			// first, so a repeated onCreate skips the block.
			if (!this.visible && !this.pending) {
				this.pending = true;
				throw null;
			}
		}

		@Override
		public void onPause(LifecycleOwner owner) {
			throw null;
		}

		@Override
		public void onDestroy(LifecycleOwner owner) {
			throw null;
		}

		@Override
		public void onStart(LifecycleOwner owner) {

		}

		@Override
		public void onStop(LifecycleOwner owner) {

		}
	}
}
