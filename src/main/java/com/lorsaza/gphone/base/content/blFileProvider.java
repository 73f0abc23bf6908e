package com.lorsaza.gphone.base.content;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority "&lt;package&gt;.FileProvider", paths in
 * res/xml/file_provider_paths.xml): hands files to other apps as content URIs.
 */
public class blFileProvider extends FileProvider {

    public static Authority forAuthority(Context context, String authority) {
        return new Authority(context, authority);
    }

    /** A provider authority bound to a context. */
    public static final class Authority {
        private final Context context;
        private final String authority;

        Authority(Context context, String authority) {
            this.context = context;
            this.authority = authority;
        }

        /** Throws IllegalArgumentException for a file outside the provider's paths. */
        public Uri getUriForFile(File file) {
            return FileProvider.getUriForFile(context, authority, file);
        }
    }
}
