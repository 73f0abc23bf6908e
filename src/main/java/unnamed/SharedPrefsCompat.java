/*
 * Persists an editor with apply on the main thread and commit elsewhere; apply always reports
 * true.
 */
package unnamed;

import android.content.SharedPreferences;

public final class SharedPrefsCompat {
    public static boolean applyOrCommit(SharedPreferences.Editor editor) {
        if (ProcessUtils.isMainThread()) {
            editor.apply();
            return true;
        } else {
            return editor.commit();
        }
    }
}
