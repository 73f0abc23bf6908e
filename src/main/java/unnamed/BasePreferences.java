/*
 * Keeps typed settings in store.mmkv under keys that may carry a prefix. Getters take the instance
 * lock, build the full key with prefixKey and decode with the caller's default, so reads and key
 * building share one lock and one reused StringBuilder. Changes wait in an Editor from edit() and
 * reach the store only on commit or apply. Those hold the instance lock and then the editor lock
 * while applyTo runs removals first and writes second. Lists go in as JSON array text and come
 * back through getJsonArray and getLongs.
 */
package unnamed;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes values through store.mmkv. With prefix "a", key "b" is stored as "a:b".
 */
public abstract class BasePreferences {
    /**
     * Guards keyBuilder and each store access in this class; commit holds it for a whole batch, so
     * these getters never see a batch half written.
     */
    public final Object lock = new Object();
    public final PreferenceStorage store;
    public final String prefix;
    /**
     * Reused for every prefixed key, so no new builder is made per lookup; it is only touched
     * under lock and is null exactly when prefix is null.
     */
    public StringBuilder keyBuilder;

    public BasePreferences(PreferenceStorage storage, String keyPrefix) {
        this.store = storage;
        // A null or empty prefix turns prefixing off, so keys reach the store unchanged.
        if (TextUtils.isEmpty(keyPrefix)) {
            this.prefix = null;
            this.keyBuilder = null;
        } else {
            this.prefix = keyPrefix;
            this.keyBuilder = new StringBuilder();
        }
    }

    /**
     * Appends to ret without clearing it first and returns the same ret; a missing key, or stored
     * text that is not a JSON array, leaves ret as it was.
     */
    public Collection<Long> getLongs(String key, Collection<Long> ret) {
        final JSONArray arr = getJsonArray(key);
        final int cnt;
        if (null != arr && (cnt = arr.length()) > 0) {
            for (int idx = 0; idx < cnt; ++idx) {
                // optLong gives 0 for an element that is not a number, so stored text [5,"x"] adds
                // 5 and then 0.
                final long v = arr.optLong(idx);
                ret.add(v);
            }
        }
        return ret;
    }

    public long getLong(String key, long defVal) {
        if (null != this.store) {
            synchronized (lock) {
                // Prefixing runs inside the lock, and prefixKey locks the same monitor again,
                // which Java allows because monitors are reentrant.
                key = prefixKey(key);
                return this.store.mmkv.decodeLong(key, defVal);
            }
        }

        return 0;
    }

    /**
     * Returns null when there is no store, when the key is absent, or when the stored text does
     * not parse as a JSON array, so callers must check for null.
     */
    @Nullable
    public JSONArray getJsonArray(String key) {
        if (null != this.store) {
            synchronized (lock) {
                key = prefixKey(key);
                final String dat = this.store.mmkv.decodeString(key, null);

                if (null != dat) {
                    try {
                        return new JSONArray(dat);
                    } catch (JSONException e) {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /**
     * With prefix "user", key "count" becomes "user:count"; without a prefix the key is returned
     * as is. The shared builder is reset and read inside the lock because every caller uses the
     * same one.
     */
    public final String prefixKey(String key) {
        if (null != this.prefix) {
            synchronized (this.lock) {
                final StringBuilder sb = keyBuilder;

                sb.setLength(0);
                return sb.append(this.prefix).append(':').append(key).toString();
            }
        }

        return key;
    }

    /**
     * Each call gives a fresh, empty Editor; nothing it holds is visible to the getters until
     * commit or apply.
     */
    public Editor edit() {
        return new Editor();
    }

    public int getInt(String key, int defVal) {
        if (null != this.store) {
            synchronized (lock) {
                key = prefixKey(key);
                return this.store.mmkv.decodeInt(key, defVal);
            }
        }

        return 0;
    }

    /**
     * Buffers changes by unprefixed key; a later put or remove for the same key replaces the
     * earlier entry, so putInt("k", 1).remove("k") ends as a removal only.
     */
    public final class Editor {
        public final Object lock = new Object();
        /**
         * A null value marks the key for removal; any other value is written by applyTo according
         * to its runtime type.
         */
        public final SimpleArrayMap<String, Object> values = new SimpleArrayMap<>();

        public Editor putList(String key, Collection<?> values) {
            // The JSONArray is built outside the lock; it is stored as JSON text and read back
            // through getJsonArray.
            final JSONArray arr = new JSONArray(values);

            synchronized (this.lock) {
                this.values.put(key, arr);
                return this;
            }
        }

        public Editor putLong(String key, long value) {
            synchronized (this.lock) {
                this.values.put(key, value);
                return this;
            }
        }

        public Editor putInt(String key, int value) {
            synchronized (this.lock) {
                this.values.put(key, value);
                return this;
            }
        }

        /**
         * Runs two passes over the buffer, removals and then writes, and empties the buffer at the
         * end. commit calls it with both locks held.
         */
        public final void applyTo(PreferenceStorage pref) {
            final int count = this.values.size();

            if (count <= 0) {
                return;
            }

            final ArrayList<String> keys = new ArrayList<>();

            /* remove keys first */
            for (int i = 0; i < count; ++i) {
                final String key = this.values.keyAt(i);
                final Object value = this.values.valueAt(i);

                // Only null entries are collected here, already prefixed, because the store knows
                // only full keys.
                if (null == value) {
                    keys.add(prefixKey(key));
                }
            }

            // All removals go to the store in one removeValuesForKeys call. An exception from that
            // call is dropped, while one from building the array is logged.
            if (keys.size() > 0) {
                try {
                    final String[] keyArray = keys.toArray(new String[0]);
                    try {
                        pref.mmkv.removeValuesForKeys(keyArray);
                    } catch (Exception e) {
                        // ignored
                    }
                } catch (Exception e) {
                    BaseApplication.logException(e, "remove keys(" + keys + ")", true);
                }

                keys.clear();
            }

            for (int i = 0; i < count; ++i) {
                final String key = this.values.keyAt(i);
                final Object value = this.values.valueAt(i);

                if (null != value) {
                    final String prefixedKey = prefixKey(key);
                    try {
                        // Each type check picks the matching encode overload. A value of a type
                        // not listed matches no branch and is not written, and a failed write is
                        // logged without stopping the rest.
                        if (value instanceof Boolean) {
                            pref.mmkv.encode(prefixedKey, ((Boolean)value).booleanValue());
                        } else if (value instanceof Integer) {
                            pref.mmkv.encode(prefixedKey, ((Integer)value).intValue());
                        } else if (value instanceof Long) {
                            pref.mmkv.encode(prefixedKey, ((Long)value).longValue());
                        } else if (value instanceof Float) {
                            pref.mmkv.encode(prefixedKey, ((Float)value).floatValue());
                        } else if (value instanceof Double) {
                            pref.mmkv.encode(prefixedKey, ((Double)value).doubleValue());
                        } else if (value instanceof String) {
                            pref.putString(prefixedKey, (String)value);
                        } else if (value instanceof JSONArray || value instanceof JSONObject) {
                            // JSON values are stored as their text form, which getJsonArray parses
                            // back.
                            pref.putString(prefixedKey, value.toString());
                        } else if (value instanceof Parcelable) {
                            pref.mmkv.encode(prefixedKey, (Parcelable)value);
                        } else if (value instanceof byte[]) {
                            pref.mmkv.encode(prefixedKey, (byte[])value);
                        } else if (value instanceof Set<?>) {
                            pref.mmkv.encode(prefixedKey, (Set<String>)value);
                        }
                    } catch (Exception e) {
                        BaseApplication.logException(e, "put(" + prefixedKey + "), " + "Object", true);
                    }
                }
            }

            // Emptying the map here lets the same Editor collect a new batch.
            this.values.clear();
        }

        /**
         * Stores null for the key, which applyTo turns into a removal.
         */
        public Editor remove(String key) {
            synchronized (this.lock) {
                this.values.put(key, null);
                return this;
            }
        }

        /**
         * Same as commit with flush, so store.mmkv.sync() is called.
         */
        public boolean apply() {
            return commit(true);
        }

        /**
         * Returns true when the buffer was empty or the batch was applied. It returns false only
         * when there is no store, and then the buffer is kept.
         */
        public boolean commit(boolean flush) {
            if (this.values.isEmpty()) {
                return true;
            } else if (null != BasePreferences.this.store) {
                // The instance lock comes before the editor lock. The put methods take only the
                // editor lock, so they wait until the batch is written.
                synchronized (BasePreferences.this.lock) {
                    synchronized (this.lock) {
                        applyTo(BasePreferences.this.store);
                        // With flush, sync is asked to persist the data; if it throws, the error
                        // is ignored and commit still returns true.
                        if (flush) {
                            try {
                                BasePreferences.this.store.mmkv.sync();
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    }
                }
                return true;
            } else
                return false;
        }
    }
}
