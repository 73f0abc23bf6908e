package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONObject;

/**
 * Loads a JsonPrefsStore's file into its json and wakes the waiters. The saved text sits in the
 * marked file; a file of the older gzip form is converted first. Anything unreadable gives an
 * empty object.
 */
public final class LoadJsonTask extends TaskRunner2.IgnoreErrorCallback {
    public final JsonPrefsStore store;

    public LoadJsonTask(JsonPrefsStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        JSONObject json = null;
        File file = (File) store.storage.target;
        File saved = SafeFileTask.addTempMarker(file);
        try {
            String text = null;
            if (saved.exists()) {
                StringBuilder sb = new StringBuilder();
                try (Reader in = new InputStreamReader(new FileInputStream(saved), "UTF-8")) {
                    char[] buf = new char[2048];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        sb.append(buf, 0, n);
                    }
                }
                text = sb.toString();
            } else if (file.exists()) {
                text = SafeFileTask.readCompressedText(file, saved);
            }
            if (text != null) {
                json = new JSONObject(text);
            }
        } catch (Exception ignored) {
        }
        synchronized (store.initLock) {
            synchronized (store.dataLock) {
                store.json = (json != null) ? json : new JSONObject();
            }
            store.initLock.notifyAll();
        }
    }
}
