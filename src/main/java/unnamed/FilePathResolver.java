/*
 * Turns a Uri into a filesystem path string. Network URLs come back unchanged. Document URIs from
 * the external storage, downloads and media providers are mapped through their document id, and
 * other content URIs are looked up through the _data column. File URIs return their path, and
 * anything unmatched yields null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import java.io.File;

public final class FilePathResolver {
  public static String getPath(Context context, Uri uri) {
    boolean document;
    String url = uri.toString();
    // Network URLs return before any scheme checks, so they are never queried.
    if (URLUtil.isNetworkUrl(url)) {
      return url;
    }
    final String scheme = uri.getScheme();
    boolean content = "content".equalsIgnoreCase(scheme);
    boolean file = "file".equalsIgnoreCase(scheme);
    // Only content and file schemes are examined, and any other scheme falls through to the final
    // null.
    if (content || file) {
      document = DocumentsContract.isDocumentUri(context, uri);
      if (document) {
        // ExternalStorageProvider
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
          String docId = DocumentsContract.getDocumentId(uri);
          // An id such as "primary:Download/a.txt" gives type "primary" and fileName
          // "Download/a.txt"; an id without a colon leaves fileName null, so the volume root
          // itself is returned.
          String[] split = docId.split(":");
          String type = split[0];
          String fileName = null;
          if (split.length >= 2) {
            fileName = split[1];
          }
          if ("primary".equalsIgnoreCase(type)) {
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (fileName != null) {
              // If the storage root is "/storage/emulated/0", the result is
              // "/storage/emulated/0/Download/a.txt".
              return StringConcat.concat3(path, "/", fileName);
            } else {
              return path;
            }
          } else {
            // non-primary volumes, e.g. SD card: derive the volume root from the external cache dirs
            File[] files = context.getExternalCacheDirs();
            String path = null;
            // Each cache dir whose path contains the volume id is cut just after that id, so
            // "/storage/1234-ABCD/Android/data/x/cache" with type "1234-ABCD" gives
            // "/storage/1234-ABCD"; when several match, the last one wins.
            for (File file1 : files) {
              String path1 = file1.getPath();
              int index = path1.indexOf(type);
              if (index >= 0) {
                path = path1.substring(0, index + type.length());
              }
            }
            //防止上面方法获取不到，采用另一种方法
            if (path == null) {
              String[] fallbackPaths = StoragePaths.getFallbackPaths();
              if (fallbackPaths != null) {
                for (String fallbackPath : fallbackPaths) {
                  // As above, the last fallback entry containing the volume id wins.
                  if (fallbackPath.contains(type)) {
                    path = fallbackPath;
                  }
                }
              }
            }
            // If neither search finds the volume, control leaves this branch and the method ends
            // with null.
            if (path != null) {
              if (fileName != null) {
                return StringConcat.concat3(path, "/", fileName);
              } else {
                return path;
              }
            }
          }
        }
        // DownloadsProvider
        else if ("com.android.providers.downloads.documents".equals(
            uri.getAuthority())) {
          final String id = DocumentsContract.getDocumentId(uri);
          // The downloads document id is appended to the public downloads URI, and that row's
          // _data column is read.
          final Uri contentUri = Uri.withAppendedPath(
              Uri.parse("content://downloads/public_downloads"), id);
          return getDataColumn(context, contentUri, null, null);
        }
        // MediaProvider
        else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
          final String docId = DocumentsContract.getDocumentId(uri);
          final String[] split = docId.split(":");
          // Media ids must have the form "type:rowId"; anything shorter cannot be looked up.
          if (split.length < 2) {
            return null;
          }
          final String type = split[0];
          Uri contentUri = null;
          if ("image".equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          } else if ("video".equals(type)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          } else if ("audio".equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          } else {
            return null;
          }

          // The row id is bound as a selection argument, so only that single media row is queried.
          final String selection = "_id=?";
          final String[] selectionArgs = new String[] {
              split[1]
          };

          return getDataColumn(context, contentUri, selection, selectionArgs);
        }
      }
      // MediaStore (and general)
      else if ("content".equalsIgnoreCase(uri.getScheme())) {
        // For this photos authority the last path segment is returned directly, without a query.
        if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
          return uri.getLastPathSegment();
        }
        return getDataColumn(context, uri, null, null);
      }
      // File
      else if ("file".equalsIgnoreCase(uri.getScheme())) {
        return uri.getPath();
      }
    }
    return null;
  }

  /**
   * Queries only the _data column and returns its value from the first row, or null when the
   * cursor is null or empty or any exception is thrown; a cursor that was opened is closed in the
   * finally block either way.
   */
  public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    Cursor cursor = null;
    final String column = "_data";
    final String[] projection = {
        column
    };
    try {
      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        final int columnIndex = cursor.getColumnIndexOrThrow(column);
        return cursor.getString(columnIndex);
      }
    } catch (Exception e) {
      // ignore
    } finally {
      if (cursor != null) {
        IoUtils.closeQuietly(cursor);
      }
    }

    return null;
  }
}
