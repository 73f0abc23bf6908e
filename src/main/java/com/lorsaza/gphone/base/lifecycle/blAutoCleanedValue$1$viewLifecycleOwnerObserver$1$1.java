package com.lorsaza.gphone.base.lifecycle;

import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer where only 鸄 has a body; the other five callbacks are no-ops.
 */
public final class blAutoCleanedValue$1$viewLifecycleOwnerObserver$1$1 implements androidx.lifecycle.DefaultLifecycleObserver {
    @Override
    public void 鸄(LifecycleOwner owner) {
        throw null;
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
}
