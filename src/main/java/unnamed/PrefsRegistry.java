package unnamed;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.tencent.mmkv.MMKV;

public final class PrefsRegistry {
    public static final ArrayMap<String, LocalStore> stores = new ArrayMap<>();

    /**
     * One LocalStore per name, never null: when the MMKV store can't be opened it has no store,
     * so reads give defaults and commits fail.
     */
    public static LocalStore get(Context context, String name) {
        synchronized (stores) {
            LocalStore store = stores.get(name);
            if (store == null) {
                store = new LocalStore(MmkvStore.createStore(name, null, MMKV.SINGLE_PROCESS_MODE));
                stores.put(name, store);
            }
            return store;
        }
    }
}
