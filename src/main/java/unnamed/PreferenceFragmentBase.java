package unnamed;

import android.preference.PreferenceFragment;

/**
 * Base of the settings fragment: the platform preference fragment, loading its screen from an
 * xml resource.
 */
public class PreferenceFragmentBase extends PreferenceFragment {
    /**
     * Adds the preferences of the xml resource to the screen. The callers name no root key, so the
     * whole file is added.
     */
    public void addPreferencesFromResource(int preferencesResId, String rootKey) {
        addPreferencesFromResource(preferencesResId);
    }
}
