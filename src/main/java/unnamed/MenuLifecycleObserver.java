/*
 * Holds one menu host and one menu provider. On ON_DESTROY its handler passes the provider to the
 * host's method త. For every other event it only runs the null check on the host, which throws
 * NullPointerException when the host is null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

public final class MenuLifecycleObserver implements LifecycleEventObserver {
	public final MenuHostHelper menuHost;
	public final MenuProvider menuProvider;

	public MenuLifecycleObserver(MenuHostHelper menuHost, MenuProvider menuProvider) {
		this.menuHost   = menuHost;
		this.menuProvider = menuProvider;
	}

	@Override
	public final void 灛(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
		Objects.requireNonNull(this.menuHost);
		MenuProvider provider = this.menuProvider;
		if (event == Lifecycle.Event.ON_DESTROY) {
			this.menuHost.త(provider);
		}
	}
}
