/*
 * Base fragment that, on attach to an activity that is a LifecycleOwner, registers a one-shot
 * observer on that activity's lifecycle. The observer removes itself at the activity's onCreate,
 * and onDetach removes it if it is still registered. The fragment also records the request code
 * passed to onActivityResult and clears it on the next onResume.
 */
package com.lorsaza.gphone.base.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class blBaseFrg extends Fragment {
	/**
	 * Non-null only between onAttach and whichever comes first of the activity's onCreate or this
	 * fragment's onDetach.
	 */
	public LifecycleObserver lifecycleObserver;
	public int requestCode = -1;

	@Override
	public void onDetach() {
		super.onDetach();
		if (lifecycleObserver != null) {
			// If the activity is gone or is not a LifecycleOwner, nothing can be removed, but the
			// field is still cleared.
			Object o = getActivity();
			if (o instanceof LifecycleOwner) {
				((LifecycleOwner) o).getLifecycle().
						removeObserver(lifecycleObserver);
			}
			lifecycleObserver = null;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stored before super runs, so code reached from super.onActivityResult can already read
		// the new code.
		this.requestCode = requestCode;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A value of -1 means no result is recorded. onActivityResult stores the last request code, and this
		// resets it.
		if (requestCode != -1) {
			requestCode = -1;
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registers on the host activity's lifecycle, not the fragment's, so the observer follows
		// the activity's events.
		Object o = getActivity();
		if (o instanceof LifecycleOwner) {
			// The observer removes itself on onCreate and nulls the field, so onDetach() then has nothing
			// left to detach.
			lifecycleObserver = new DefaultLifecycleObserver() {
				@Override
				public void onCreate(LifecycleOwner owner) {
					// If the activity is already created when addObserver runs, LifecycleRegistry
					// delivers onCreate at once, so the observer removes itself during
					// registration.
					if (lifecycleObserver != null) {
						owner.getLifecycle().removeObserver(lifecycleObserver);
						lifecycleObserver = null;
					}

					if (owner instanceof Activity) {
						Activity activity = (Activity) owner;
					}
				}

				@Override
				public void onResume(LifecycleOwner owner) {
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
				}
			};
			((LifecycleOwner) o).getLifecycle().
					addObserver(lifecycleObserver);
		}
	}
}
