package unnamed;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reflection on hidden framework members. From Android 9 the runtime hides them from apps unless
 * the app is exempted; initialize asks for the exemption once, through reflection on reflection.
 */
public final class ReflectionSupport {
    /** True once the runtime lets this app reach hidden members. */
    public static final AtomicBoolean darkApiAllowed = new AtomicBoolean(Build.VERSION.SDK_INT < 28);
    private static boolean initialized;

    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        if (darkApiAllowed.get()) return;
        try {
            Method getRuntime = runtimeMethod("getRuntime");
            Method exempt = runtimeMethod("setHiddenApiExemptions", String[].class);
            // "L" is the prefix of every class signature, so every member is exempted.
            exempt.invoke(getRuntime.invoke(null), new Object[] { new String[] { "L" } });
            darkApiAllowed.set(true);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isDarkApiAvailable() {
        return darkApiAllowed.get();
    }

    public static Method getDeclaredMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        Method m = cls.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** A VMRuntime method, looked up through Class's own methods so that the lookup is not hidden. */
    private static Method runtimeMethod(String name, Class<?>... types) {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> runtime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            return (Method) getDeclaredMethod.invoke(runtime, name, types);
        } catch (Throwable e) {
            return null;
        }
    }
}
