package unnamed;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * Keeps the last maxSize lines in an MMKV store named fileName under getDir("log"): line i under
 * key "i", and the count of lines written under "n".
 */
public abstract class DefaultLogWriter extends LogWriter {
    public final Object lock = new Object();
    public PreferenceStorage storage;

    /**
     * Opens the store once; false when it can't be opened.
     */
    public boolean open(Context context) {
        File file = getLogFile(context, fileName);
        synchronized (lock) {
            if (storage == null && file != null) {
                storage = MmkvStore.createStore(fileName, file.getParent(), MMKV.SINGLE_PROCESS_MODE);
            }
            return storage != null;
        }
    }

    public void append(String line) {
        synchronized (lock) {
            if (storage == null) {
                return;
            }
            long n = storage.mmkv.decodeLong("n", 0);
            storage.mmkv.encode(String.valueOf(n), line);
            storage.mmkv.encode("n", n + 1);
            if (n >= maxSize) {
                onRotate();
            }
        }
        onLogWritten();
    }

    /**
     * Drops the line that is no longer among the last maxSize.
     */
    @Override
    public void onRotate() {
        synchronized (lock) {
            long n = storage.mmkv.decodeLong("n", 0);
            storage.mmkv.removeValuesForKeys(new String[] {String.valueOf(n - 1 - maxSize)});
        }
    }

    public void onLogWritten() {
    }
}
