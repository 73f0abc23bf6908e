package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad service's base Activity: it keeps the provider that createAdProvider gives
 * and loads no ad.
 */
public abstract class AdActivity extends Activity {
    /** Marker of a window that registers with {@link AdManager}. */
    public interface Callbacks {
    }

    public AdProvider adProvider;

    public abstract AdProvider createAdProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adProvider = createAdProvider();
    }
}
