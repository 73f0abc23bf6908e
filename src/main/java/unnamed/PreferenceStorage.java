package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * One MMKV store opened by MmkvStore.createStore: its id, the directory it lives in and its mode.
 */
public final class PreferenceStorage {
    public final MMKV mmkv;
    public final String id;
    public final String rootPath;
    public final int mode;

    public PreferenceStorage(MMKV mmkv, String id, String rootPath, int mode) {
        this.mmkv = mmkv;
        this.id = id;
        this.rootPath = rootPath;
        this.mode = mode;
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }
}
