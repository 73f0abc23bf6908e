package unnamed;

/** Start work of every process: the process names. */
public class AppInitTask extends TaskRunner2.IgnoreErrorCallback {
    public final BaseApplication app;

    public AppInitTask(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void execute() {
        ProcessUtils.initProcessNames(app);
    }
}
