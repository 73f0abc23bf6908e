/*
 * Saves text to a file through SafeFileTask. While holding the storage lock, save writes the
 * content as UTF-8 into the temp-marked file of a temporary task and moves it onto the storage
 * target. If either step fails, it deletes the temporary files. exists2 checks, under the same
 * lock, whether the temp-marked or unmarked form of the target exists.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class TextFileStore {
	public final SafeFileTask storage;
	public boolean saved;

	public TextFileStore(Context ctx, String path, String fileName) {
		this.storage = new SafeFileTask(ctx, path, fileName);
	}

	// Writes the text in 2048-char chunks to the temp file of the given task.
	public static boolean writeText(SafeFileTask sf, String data) {
		final boolean has = null != data;
		// Null data writes nothing and makes the save fail.
		if (!has) return false;
		final File tmp = SafeFileTask.addTempMarker((File) sf.target);
		boolean ok = false;
		FileOutputStream fos = null;
		OutputStreamWriter out = null;
		try {
			fos = new FileOutputStream(tmp);
			out = new OutputStreamWriter(fos, "UTF-8");
			final int length = data.length();
			final char[] tmpArr = new char[2048];
			int pos = 0;
			int remaining;
			// A 5000-char string is written as 2048, 2048 and 904 chars, while an empty string
			// leaves an empty file.
			while (pos < length) {
				remaining = length - pos;
				if (remaining > 2048) remaining = 2048;
				data.getChars(pos, pos + remaining, tmpArr, 0);
				out.write(tmpArr, 0, remaining);
				pos += remaining;
			}
			IoUtils.close(out);
			IoUtils.flush(fos);
			ok = true;
		} catch (Throwable ignored) {
		} finally {
			if (null != out) IoUtils.closeQuietly(out);
			if (null != fos) IoUtils.closeQuietly(fos);
		}
		return ok;
	}

	public boolean exists2() {
		boolean exists = false;
		synchronized (this.storage) {
			final File cacheFile = (File) storage.target;
			final File tmp = SafeFileTask.addTempMarker(cacheFile);
			try {
				exists = tmp.exists() || SafeFileTask.withoutTempMarker(cacheFile).exists();
			} catch (Throwable ignored) {
			}
		}
		return exists;
	}

	public boolean save(String content) {
		synchronized (this.storage) {
			final SafeFileTask sf = storage.tempFile();
			boolean ok = TextFileStore.writeText(sf, content);
			if (ok) ok = SafeFileTask.moveFile(sf, storage);
			if (!ok) sf.deleteFiles();
			return ok;
		}
	}
}
