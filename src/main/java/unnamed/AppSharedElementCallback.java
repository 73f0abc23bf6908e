package unnamed;

import android.app.SharedElementCallback;

/** The shared-element callback that every window sets for its enter and exit transitions. */
public class AppSharedElementCallback extends SharedElementCallback {
}
