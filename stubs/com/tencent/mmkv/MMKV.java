package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.LogLevel;

/**
 * Stand-in for Tencent MMKV, whose native library does not run on this host: plain Java, with the
 * members the app calls. Each store is one JSON object in one file, written through on every
 * change. A store outside the root directory is named by the md5 of its path, as MMKV does.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    static String rootDir;
    static MMKVHandler handler;
    public static final Map<String, MMKV> instances = new HashMap<>();

    final String mmapID;
    final File file;
    JSONObject map;

    MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        try {
            map = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // An unreadable file is a failed check: its content is discarded.
            if (file.exists() && handler != null) handler.onMMKVCRCCheckFail(mmapID);
            // The strategy the handler returns is ignored, so even OnErrorRecover discards the
            // data, where MMKV would try to recover it; onMMKVFileLengthError is never called
            // here.
            map = new JSONObject();
            sync();
        }
    }

    public static String initialize(Context context, String root, LibLoader loader, LogLevel logLevel) {
        loader.loadLibrary("mmkv");
        new File(root).mkdirs();
        rootDir = root;
        return root;
    }

    public static void registerHandler(MMKVHandler h) {
        handler = h;
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (rootPath == null) rootPath = rootDir;
        String id = rootPath.equals(rootDir) ? mmapID : md5(rootPath + "/" + mmapID);
        synchronized (instances) {
            File file = new File(rootPath, id);
            MMKV kv = instances.get(file.getPath());
            if (kv == null) {
                new File(rootPath).mkdirs();
                instances.put(file.getPath(), kv = new MMKV(id, file));
            }
            return kv;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return s;
        }
    }

    public String mmapID() {
        return mmapID;
    }

    public synchronized boolean containsKey(String key) {
        return map.has(key);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        return map.optInt(key, defaultValue);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        return map.optLong(key, defaultValue);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return map.has(key) ? map.optString(key) : defaultValue;
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, (double) value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new JSONArray(value));
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : Base64.getEncoder().encodeToString(value));
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return encode(key, bytes);
    }

    synchronized boolean put(String key, Object value) {
        try {
            map.put(key, value);
        } catch (Exception e) {
            return false;
        }
        return sync();
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) map.remove(key);
        sync();
    }

    public synchronized boolean sync() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(map.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
