/*
 * Adds or removes one MenuProvider on a MenuHostHelper as lifecycle events arrive. The event from
 * Lifecycle.Event.鬻 for the stored state adds the provider and runs the host's invalidate
 * callback. ON_DESTROY passes the provider to the helper's త. The event from Lifecycle.Event.鸄
 * removes the provider and runs the callback again. Any other event is ignored.
 */
package unnamed;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

/**
 * Lifecycle-aware observer for a [MenuProvider] that automatically
 * adds and removes the provider based on the associated [Lifecycle].
 */
public final class MenuProviderObserver implements LifecycleEventObserver {

    public final MenuHostHelper $menuHost;
    public final Lifecycle.State $state;
    public final MenuProvider $menuProvider;

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        MenuHostHelper helper = this.$menuHost;
        Lifecycle.State state = this.$state;
        MenuProvider provider = this.$menuProvider;

        // A null helper fails here with NullPointerException before any branch runs.
        Objects.requireNonNull(helper);

        if (event == Lifecycle.Event.鬻(state)) {
            helper.mMenuProviders.add(provider);
            helper.mOnInvalidateMenuCallback.run();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Reached only when the first branch did not match; ON_DESTROY is checked before the
            // third branch, so it takes precedence.
            helper.త(provider);
        } else if (event == Lifecycle.Event.鸄(state)) {
            helper.mMenuProviders.remove(provider);
            helper.mOnInvalidateMenuCallback.run();
        }
    }

    public MenuProviderObserver(MenuHostHelper menuHost, Lifecycle.State state, MenuProvider menuProvider) {
        this.$menuHost = menuHost;
        this.$state = state;
        this.$menuProvider = menuProvider;
    }
}
