package unnamed;

import android.content.ContentProvider;

public abstract class BaseProvider extends ContentProvider {
    /**
     * Static, so there is one value per process, shared by every subclass.
     */
    public static String authority;
}
