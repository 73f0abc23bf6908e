/*
 * Lifecycle observer that also listens to view-tree scroll and global-layout events. Both
 * view-tree callbacks call ViewUtils.isViewVisible, so visibility is checked after every scroll
 * and after every relayout. Of the lifecycle callbacks, only onDestroy has a body; resume, create,
 * start, stop and pause are no-ops.
 */
package com.lorsaza.gphone.base.gab.wnd;

import android.view.ViewTreeObserver;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.ViewUtils;

@Deprecated
final class ObserveViewScrollingHelper implements DefaultLifecycleObserver,
        ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener
{
    @Override
    public void onDestroy(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public void onGlobalLayout() {
        ViewUtils.isViewVisible(null, null);
        throw null;
    }

    @Override
    public void onScrollChanged() {
        ViewUtils.isViewVisible(null, null);
        throw null;
    }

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
}
