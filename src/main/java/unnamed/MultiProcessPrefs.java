/*
 * Abstract ContentProvider base with one process-wide, mutable authority string.
 */
package unnamed;

import android.content.ContentProvider;

public abstract class MultiProcessPrefs extends ContentProvider {
    public static String authority;
}
