package unnamed;

import android.content.Context;

import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;

/**
 * Resolves the "export" folder inside the configured storage path.
 */
public class ExportFolderResolver
{
    /**
     * Shared by all calls. Messages pile up until clearErrorLog is called, with no separator
     * between them.
     */
    public static final StringBuilder errorLog = new StringBuilder();

    /**
     * Resolves the "export" folder inside the configured storage path.
     * The folder is not created here.
     *
     * @param context Android context for string resources and storage access
     * @return the export folder, or null if not accessible
     */
    public static StorageFolder resolveExportFolder(Context context)
    {
        String extOption = PrefActivity.getExportPath(context);
        if (extOption == null) {
            // "SD" is named in the message when no export path is configured.
            errorLog.append(context.getString(R.string.storage_directory_is_invalid, "SD"));
            return null ;
        }

        StorageFolder sd_path = StorageFolder.open(context, extOption);
        if (sd_path == null) {
            errorLog.append(context.getString(R.string.storage_directory_is_invalid,
                    extOption));
            return null ;
        }

        // the "export" subfolder must already exist
        StorageFolder export_dir = sd_path.child("export");
        // Each failing step appends exactly one message and returns null.
        if (export_dir == null || !export_dir.exists()) {
            errorLog.append(context.getString(R.string.storage_directory_is_invalid,
                    sd_path.getPath()));
            return null ;
        }

        return export_dir ;
    }

    /**
     * Returns the collected error messages, or null if there are none.
     */
    public static String getErrorLog()
    {
        StringBuilder log = errorLog ;
        // An empty log gives null, never an empty string.
        if (log.length() == 0) {
            return null ;
        }
        return log.toString() ;
    }

    /**
     * Clears the collected error messages.
     */
    public static void clearErrorLog()
    {
        errorLog.setLength(0);
    }
}
