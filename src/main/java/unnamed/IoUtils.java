package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
        try {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
