/*
 * Process-wide cache of JsonPrefsStore objects keyed by name, so every open of one name returns
 * the same store.
 */
package unnamed;

import android.content.Context;

import androidx.collection.ArrayMap;

public final class PrefsFactory {
    public static final ArrayMap<String, JsonPrefsStore> stores = new ArrayMap<>();

    /**
     * One JsonPrefsStore per name, kept in getDir(name).
     */
    public static JsonPrefsStore open(Context context, String name) {
        // Holding the map's lock makes lookup and insert one step, so two threads opening a new
        // name can't create two stores.
        synchronized (stores) {
            JsonPrefsStore store = stores.get(name);
            if (store == null) {
                // The first caller's context builds the store; later calls return it and ignore
                // their context.
                store = new JsonPrefsStore(context, name, name);
                stores.put(name, store);
            }
            return store;
        }
    }
}
