package unnamed;

/**
 * Preferences over one MMKV store, with unprefixed keys.
 */
public final class LocalStore extends BasePreferences {
    public LocalStore(PreferenceStorage storage) {
        super(storage, null);
    }
}
