package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.getkeepsafe.relinker.ReLinkerInstance;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

// MMKV wrapper that manages a registry of {@link PreferenceStorage} instances keyed by
// root path + id, with change-flag tracking and library-loading bookkeeping.
public final class MmkvStore {
  public boolean libLoaded;

  public static final ArrayMap<String, PreferenceStorage> stores = new ArrayMap<>();
  public static final ArrayMap<String, Integer> flags = new ArrayMap<>();

  // Flag indicating whether MMKV libraries have been successfully loaded.
  public static boolean loaded = false;

  public String defaultId;
  public String defaultRootPath;
  /**
   * Runs once, through InstanceHolder, the first time createStore needs it. Any failure leaves
   * libLoaded false instead of throwing.
   */
  public MmkvStore() {
    BaseApplication app = BaseApplication.getInstance();
    synchronized(stores) {
      libLoaded = false;
      try {
        MMKV.initialize(app, getRootDir(app), new MMKV.LibLoader() {
          @Override
          public void loadLibrary(String s) {
            // Any load failure is logged and then rethrown as ExceptionInInitializerError. The
            // catch below swallows it, and the !libLoaded check handles it.
            try {
              new ReLinkerInstance().loadLibrary(app, s, null, null);
              switch (s) {
                case "mmkv":
                  synchronized(stores) {
                    libLoaded = true;
                  }
                  synchronized(MmkvStore.class) {
                    loaded = true;
                  }
              }
            }
            catch (Throwable t) {
              BaseApplication.logException(t, null, false);
              throw new ExceptionInInitializerError(t);
            }
          }
        }, LogLevel.LevelInfo);
      }
      catch (ExceptionInInitializerError ignored) {
      }
      // Returning here skips registering the key-change listener, so no flags are recorded for
      // this instance.
      if (!libLoaded) {
        if (BaseApplication.hasInstance())
          BaseApplication.getInstance().logMessage("failed to load libmmkv.so");
        return;
      }
    }
    // Registered only after the library loaded. Keys with no matching store are credited to the id
    // and root path last passed to createStore.
    MMKV.registerHandler(new MMKVHandler() {
      @Override
      public MMKVRecoverStrategic onMMKVCRCCheckFail(String id) {
        onKeyChanged(id, 2);
        return MMKVRecoverStrategic.OnErrorDiscard;
      }

      @Override
      public MMKVRecoverStrategic onMMKVFileLengthError(String id) {
        onKeyChanged(id, 4);
        return MMKVRecoverStrategic.OnErrorDiscard;
      }

      public final void onKeyChanged(String key, int flag) {
        if (TextUtils.isEmpty(key))
          return;
        synchronized(stores) {
          String id, rootPath;
          PreferenceStorage store = findStore(key);
          if (null == store) {
            id = defaultId;
            rootPath = defaultRootPath;
          }
          else {
            id = store.id;
            rootPath = store.rootPath;
          }
          addFlag(joinPath(id, rootPath), flag);
        }
      }
    });
  }

  public static final class InstanceHolder {
    public static final MmkvStore instance = new MmkvStore();
  }

  // Get the root directory for MMKV storage based on the app context.
  // Root directory is lazy-initialized and cached.
  public static String rootDir;
  /**
   * Computed once from the app-private "mmkv" directory and then reused for every call.
   */
  public static String getRootDir(Context context) {
    if (null == rootDir) {
      synchronized (stores) {
        rootDir = context.getDir("mmkv", Context.MODE_PRIVATE).getAbsolutePath();
      }
    }
    return rootDir;
  }

  // If the root path is null or default root dir, return the `id` as it is.
  // Otherwise, return a name derived from `rootPath` and `id`.
  public static String resolveName(Context context, String id, String rootPath) {
    String rootDir = getRootDir(context);
    if (null == rootPath)
      rootPath = rootDir;
    if (rootPath.equals(rootDir))
      return id;
    // Stores outside the default directory get a name derived from the full path. Lowercasing uses
    // Locale.US so the name doesn't change with the device locale.
    String name = AppUtil.md5OfString(rootPath + "/" + id);
    return (null == name) ? id : name.toLowerCase(Locale.US);
  }

  // Returns a descriptive string for the given `id`.
  // The ID of the matching preference store, or the default MMKV ID if none matches,
  // is prepended to the `id`, which is then enclosed in parentheses.
  // If that ID is null or equal to `id`, the `id` is returned as it is.
  public static String describe(MmkvStore manager, String id) {
    if (TextUtils.isEmpty(id))
      return "null";
    String target = null;
    synchronized(stores) {
      final PreferenceStorage store = manager.findStore(id);
      if (null != store)
        target = store.id;
      else
        target = manager.defaultId;
    }
    // Example: store id "a" and mmap id "b" give "a(b)". Id "b" with no distinct target gives "b".
    return ((null != target) && !target.equals(id)) ? (target + '(' + id + ')') : id;
  }

  /**
   * Example: a null root path, or the default root dir, gives "cfg". Root "/data/x" gives
   * "/data/x/cfg". Stores in the default dir are keyed by bare id.
   */
  public static String joinPath(String id, String rootPath) {
    return ((null != rootPath) && !rootPath.equals(getRootDir(BaseApplication.getInstance()))) ? (rootPath + '/' + id) : id;
  }

  /**
   * Returns null, never an empty list, when nothing matches. A flag of 0 matches every entry.
   */
  public static ArrayList<String> getIdsWithFlag(int flag) {
    synchronized(stores) {
      if (0 == flags.size())
        return null;
      ArrayList<String> result = null;
      for (Map.Entry<String, Integer> entry : flags.entrySet()) {
        final int f = entry.getValue();
        if ((f & flag) == flag) {
          if (null == result)
            result = new ArrayList<>();
          result.add(entry.getKey());
        }
      }
      return result;
    }
  }

  /**
   * Only ORs bits in, never clears them. Callers hold the stores lock.
   */
  public static void addFlag(String path, int newFlag) {
    Integer oldFlag = flags.getOrDefault(path, null);
    final int flag = ((null == oldFlag) ? newFlag : (oldFlag | newFlag));
    flags.put(path, flag);
  }

  public static PreferenceStorage createStore(String id, String rootPath, int mode) {
    synchronized(stores) {
      final String path = joinPath(id, rootPath);
      PreferenceStorage result = stores.get(path);
      if (null != result)
        return result;
      // Check flags; bit 0 marks an earlier failed open
      boolean skip = false;
      Integer num = flags.getOrDefault(path, null);
      if (null != num)
        skip = ((num & 1) == 1);
      if (skip)
        return null;
      Throwable err = null;
      MmkvStore manager = null;
      try {
        // The first call runs the constructor here. It is re-entrant on the stores lock, which
        // this thread already holds.
        manager = InstanceHolder.instance;
        if (!manager.libLoaded)
          result = null;
        else {
          // Set before opening, because the store isn't in the map yet and key changes during the
          // open fall back to these defaults.
          manager.defaultId = id;
          manager.defaultRootPath = rootPath;
          final MMKV mmkv = MMKV.mmkvWithID(id, mode, null, rootPath);
          // The map key was built from the caller's rootPath. The store records the actual
          // directory.
          if (null == rootPath)
            rootPath = getRootDir(BaseApplication.getInstance());
          result = new PreferenceStorage(mmkv, id, rootPath, mode);
        }
        // Add flag
        addFlag(path, (null == result) ? 1 : 0);
        if (null != result) {
          stores.put(path, result);
          return result;
        }
      }
      catch (Throwable t) {
        err = t;
      }
      String msg = "Failed to create mmkv for " + id + ", load .so " + (((null != manager) && manager.libLoaded) ? "ok" : "fail") + ", app created=" + BaseApplication.hasInstance();
      // No exception means the library wasn't loaded, so a synthetic one carries the message.
      if (null == err)
        err = new Exception(msg);
      BaseApplication.logException(err, null, false);
      return null;
    }
  }

  /**
   * Linear scan by mmap id. Returns the first match or null. Callers hold the stores lock.
   */
  public final PreferenceStorage findStore(String mmapId) {
    PreferenceStorage result = null;
    for (PreferenceStorage store : stores.values()) {
      if (store.mmkv.mmapID().equals(mmapId)) {
        result = store;
        break;
      }
    }
    return result;
  }

}
