package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * A folder given as a file path or as a document tree URI ("content:..."), such as the export
 * path that the folder picker stores.
 */
public final class StorageFolder {
    public final DocumentFile file;

    private StorageFolder(DocumentFile file) {
        this.file = file;
    }

    /**
     * Null when the folder is missing or cannot be read.
     */
    public static StorageFolder open(Context context, String pathOrUri) {
        final DocumentFile f = pathOrUri.startsWith(ContentResolver.SCHEME_CONTENT)
                ? DocumentFile.fromTreeUri(context, Uri.parse(pathOrUri))
                : DocumentFile.fromFile(new File(pathOrUri));
        return f != null && f.isDirectory() && f.canRead() ? new StorageFolder(f) : null;
    }

    /**
     * The named entry inside this folder, or null when there is none.
     */
    public StorageFolder child(String name) {
        final DocumentFile f = file.findFile(name);
        return f == null ? null : new StorageFolder(f);
    }

    public boolean exists() {
        return file.exists() && file.isDirectory();
    }

    /**
     * The file path, or the URI of a tree folder.
     */
    public String getPath() {
        final Uri uri = file.getUri();
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /**
     * The document URI of a tree folder; null for a plain file path.
     */
    public Uri getUri() {
        final Uri uri = file.getUri();
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? null : uri;
    }
}
