package unnamed;

/** Start work of the main process: loads the session store before the first window needs it. */
public class MainProcessInitTask extends TaskRunner2.IgnoreErrorCallback {
    public final BaseApplication app;

    public MainProcessInitTask(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void execute() {
        BaseApplication.getSessionPrefs(app).awaitLoaded();
    }
}
