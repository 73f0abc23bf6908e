/*
 * Calls StorageManager.getVolumes by reflection and caches the found Method in a static field, so
 * the lookup runs only until it first succeeds.
 */
package unnamed;

import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StorageVolumeReflector {
    public static Method getVolumeIdMethod;
    public static Method getPathMethod;
    public static Method getVolumesMethod;

    static {
        UUID.fromString("0f95a519-dae7-5abf-9519-fbd6209e05fd");
        UUID.fromString("5d258386-e60d-59e3-826d-0089cdd42cc0");
    }

    public static List<VolumeInfo> getVolumeList(StorageManager storageManager) {
        // A failed lookup leaves the field null, so the lookup is tried again on every call.
        if (getVolumesMethod == null) {
            try {
                getVolumesMethod = StorageManager.class.getDeclaredMethod("getVolumes");
            } catch (NoSuchMethodException e) {
                Log2.log(BaseApplication.getInstance(), "StorageManager.getVolumes() not found");
            }
        }

        Method method = getVolumesMethod;
        if (method != null) {
            try {
                Object result = method.invoke(storageManager);
                // A result that is not a List, null included, becomes an exception that the catch
                // below logs.
                if (!(result instanceof List<?>))
                    throw new NullPointerException("StorageManager.getVolumes() returns null!");
                // The cast is unchecked; the list elements are not verified.
                return (List<VolumeInfo>) result;
            } catch (Exception e) {
                BaseApplication.logException(e, "failed to call StorageManager.getVolumes()", true);
            }
        }

        // A missing method or a failed call ends here with a new empty list rather than null.
        return new ArrayList<>();
    }
}
