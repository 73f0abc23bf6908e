package unnamed;

import android.content.Context;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The stores keep their objects in statics, which live on from test to test, while Robolectric
 * gives each test new app directories.
 */
public final class TestStores {
    /** Forgets every open store, as a new process would; the files stay. */
    public static void restart() {
        MmkvStore.stores.clear();
        MmkvStore.flags.clear();
        MMKV.instances.clear();
        PrefsRegistry.stores.clear();
        PrefsFactory.stores.clear();
        Log2.opened = false;
        ((DefaultLogWriter) Log2.primary.reporter).storage = null;
        ((DefaultLogWriter) Log2.fallback.reporter).storage = null;
        Log2.defaultWriter = Log2.primary;
    }

    /** Points the stores, and the FileProvider's roots, at this test's directories. */
    public static void fresh(Context ctx) {
        restart();
        MmkvStore.rootDir = null;
        MMKV.initialize(ctx, MmkvStore.getRootDir(ctx), lib -> { }, LogLevel.LevelInfo);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app's startup provider (WorkManager among it) as in a new process: the startup
     * library and WorkManager keep their first context in statics, which outlive a test here. The
     * process name is the one a device gives the app; WorkManager runs work in-process by it.
     */
    public static void startProcess(Context context) throws Exception {
        for (Field f : new Field[] { AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
        context.getApplicationInfo().processName = context.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class);
    }
}
