package com.getkeepsafe.relinker;

import android.content.Context;

/**
 * Stand-in for ReLinker, which unpacks a native library from the APK and loads it. The only
 * library asked for is MMKV's, whose stand-in is plain Java, so there is nothing to load.
 */
public class ReLinkerInstance {
    public void loadLibrary(Context context, String library, String version, Object listener) {
    }
}
