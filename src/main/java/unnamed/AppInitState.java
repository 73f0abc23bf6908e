package unnamed;

import android.content.pm.PackageInfo;

/** The app's own package facts, read once in the background at start. */
public final class AppInitState {
    private static final AppInitState INSTANCE = new AppInitState();
    public final Object lock = new Object();
    public volatile PackageInfo value;

    public static AppInitState getInstance() {
        return INSTANCE;
    }
}
