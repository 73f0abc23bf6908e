/*
 * Reads the app's package info into the shared AppInitState under the state's lock, so that runs
 * on two threads cannot both do the read.
 */
package unnamed;

/** Reads the app's package facts into {@link AppInitState}. */
public class AppInitStateTask extends TaskRunner2.IgnoreErrorCallback {
    public final AppInitState state;
    public final BaseApplication app;

    public AppInitStateTask(AppInitState state, BaseApplication app) {
        this.state = state;
        this.app = app;
    }

    @Override
    public void execute() {
        synchronized (state.lock) {
            // A value already set is kept, so a later run reads again only while the field is
            // still null.
            if (state.value == null) {
                state.value = PackageUtils.getPackageInfo2(app, app.getPackageName());
            }
        }
    }
}
