/*
 * Null arguments are skipped by close and flush, closeQuietly wraps close and swallows any
 * exception it throws, and copyToFile streams an input into a file and reports success as a
 * boolean.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: close and flush that throw, closeQuietly that doesn't, copyToFile.
 */
public final class IoUtils {
    public static void close(Closeable c) throws IOException {
        if (c != null) c.close();
    }

    public static void flush(Flushable f) throws IOException {
        if (f != null) f.flush();
    }

    public static void closeQuietly(Closeable c) {
        try {
            close(c);
        } catch (Exception ignored) {
        }
    }

    public static boolean copyToFile(InputStream in, File dest) {
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at end of stream; the input stream is never
            // closed here, so the caller keeps ownership of it.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A failed open, read or write gives false; the output stream is still closed by
            // try-with-resources, and dest may hold the bytes copied so far.
            return false;
        }
    }
}
