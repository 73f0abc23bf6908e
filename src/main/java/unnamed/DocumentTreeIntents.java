/*
 * Builds a folder-picker intent for the Storage Access Framework that asks it to show advanced
 * storage roots.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DocumentTreeIntents
{
    @NonNull
    public static Intent createOpenDocumentTreeIntent(@Nullable Uri initialUri)
    {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE").putExtra("android.provider.extra.SHOW_ADVANCED",
                true);
        // The initial location extra is added only on API 26 and later, and only for a non-null
        // URI.
        if (initialUri != null && Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
        }
        return intent;
    }
}
