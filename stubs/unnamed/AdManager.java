package unnamed;

/**
 * Stand-in for the ad service's manager of the windows that show ads: the ad service is not here,
 * so registering and unregistering a window does nothing.
 */
public class AdManager extends AdHolder {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public static void register(AdActivity.Callbacks window) {
    }

    public void unregister(AdActivity.Callbacks window) {
    }
}
