/*
 * Serves two roles, chosen by the target. One is file helpers that add or remove an "@x@" suffix
 * and move, delete or recover files. The other is a completion handle for a Task2 whose result,
 * error or cancellation can be set only once. moveFile tries a rename, then a rename after
 * deleting the destination, then a copy followed by deleting the source. readCompressedText turns
 * a gzip stream of UTF chunks into a UTF-8 text file. The kind constructor makes a Task2, and the
 * context constructor builds a file in an app-private directory.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

/**
 * Wraps one target whose type depends on the constructor: a File or a Task2. Each method casts target to the type it needs, so calling it on another kind throws
 * ClassCastException.
 */
public class SafeFileTask {
    
    public Object target;
    
    public SafeFileTask(Object obj) {
        this.target = obj;
    }
    
    /**
     * stripTempMarker returns the same string instance when nothing is stripped, so the identity
     * check returns the original File. Otherwise a new File without the marker is returned.
     */
    public static File withoutTempMarker(File file) {
        String originalPath = file.getPath();
        String path = stripTempMarker(originalPath);
        return (path == originalPath ? file : new File(path));
    }
    
    /**
     * Reads a gzip file of UTF chunks, writes the text to {@code dest} as UTF-8 and deletes
     * {@code source}. Returns the text, or null on failure.
     */
    public static String readCompressedText(File source, File dest) {
        boolean isCompressed;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(source, "r");
            // gzip magic is stored little-endian
            int b1 = (raf.read() & 0xff) | ((raf.read() << 8) & 0xff00);
            isCompressed = b1 == GZIPInputStream.GZIP_MAGIC;
        } catch (Throwable ignored) {
            isCompressed = false;
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ignored) {
            }
        }
        // A source that is not gzip is deleted, and null is returned without touching dest.
        if (!isCompressed) {
            source.delete();
            return null;
        }
        
        StringBuilder text = new StringBuilder(1024);
        {
            DataInputStream in = null;
            boolean ok = false;
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(source);
                in = new DataInputStream(new GZIPInputStream(fin, 4096));
            } catch (Throwable ignored) {
            }
            if (in != null) {
                try {
                    for (;;) {
                        // Reads modified-UTF strings back to back until EOF. Any other error
                        // discards the collected text.
                        text.append(in.readUTF());
                    }
                } catch (EOFException ignored) {
                    // end of stream: everything has been read
                    ok = true;
                } catch (Throwable ignored) {
                    ok = false;
                }
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException ignored) {
            }
            if (!ok) {
                text = null;
            }
        }
        
        if (text != null) {
            Writer writer = null;
            boolean ok;
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(dest);
                writer = new OutputStreamWriter(fout, "UTF-8");
                char[] buffer = new char[2048];
                int len = text.length();
                int start = 0;
                // Writes the text in 2048-character slices through one fixed buffer. For example,
                // 5000 characters go out as 2048, 2048 and 904.
                while (start < len) {
                    int end = start + buffer.length;
                    if (end > len) {
                        end = len;
                    }
                    text.getChars(start, end, buffer, 0);
                    writer.write(buffer, 0, end - start);
                    start = end;
                }
                // Closing inside the try means a throw while closing counts as a failed write. The
                // quiet closes below then release whatever is still open.
                IoUtils.close(writer);
                IoUtils.close(fout);
                ok = true;
            } catch (Throwable ignored) {
                ok = false;
            }
            if (writer != null) {
                IoUtils.closeQuietly(writer);
            }
            if (fout != null) {
                IoUtils.closeQuietly(fout);
            }
            if (!ok) {
                text = null;
            }
        }
        // The source is deleted whether or not decoding and writing succeeded.
        source.delete();
        return (text != null ? text.toString() : null);
    }
    
    public static boolean moveFile(SafeFileTask source, SafeFileTask dest) {
        File sourceFile = (File) source.target;
        File destFile = (File) dest.target;
        // Both paths get the marker first, so the move is always between the "@x@" variants of the
        // two targets.
        sourceFile = addTempMarker(sourceFile);
        destFile = addTempMarker(destFile);
        boolean ok;
        try {
            ok = sourceFile.renameTo(destFile);
        } catch (Exception e) {
            ok = false;
        }
        // The second rename deletes an existing destination first, since renameTo can fail when
        // the destination exists.
        if (!ok) {
            if (destFile.exists()) {
                try {
                    destFile.delete();
                } catch (Exception ignored) {
                }
            }
            try {
                ok = sourceFile.renameTo(destFile);
            } catch (Exception e) {
                ok = false;
            }
            if (!ok) {
                // renaming failed: fall back to copying and deleting the source
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(sourceFile);
                    ok = IoUtils.copyToFile(fin, destFile);
                } catch (IOException e) {
                    ok = false;
                } finally {
                    if (fin != null) {
                        IoUtils.closeQuietly(fin);
                    }
                }
                // Returns false only when both renames and the copy fail. A failed delete of the
                // source after a good copy still returns true.
                if (!ok) {
                    return false;
                }
                try {
                    sourceFile.delete();
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }
    
    public static String stripTempMarker(String file) {
        // Removes one trailing "@x@", so "a.txt@x@" becomes "a.txt". Otherwise the same string
        // instance comes back, which withoutTempMarker relies on.
        return (file.endsWith("@x@") ? file.substring(0, file.length() - 3) : file);
    }
    
    public static File addTempMarker(File file) {
        String path = file.getPath();
        // An already-marked file is returned as is, so calling this twice adds only one marker.
        return (path.endsWith("@x@") ? file :
                new File(path + "@x@"));
    }
    
    /**
     * The task methods need a Task2 target. Each throws IllegalStateException once the task has
     * completed.
     */
    public void ensureCancellable() {
        if (!((Task2) target).trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }
    
    public void setResult(Object result) {
        if (!((Task2) target).trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }
    
    public SafeFileTask tempFile() {
        File file = (File) target;
        // Names a sibling file in the same directory, made of the prefix and the marker-free name.
        // For example, "dir/data@x@" gives "dir/_ysltmp_data".
        String name = stripTempMarker(file.getName());
        return new SafeFileTask(new File(file.getParent(),
                "_ysltmp_" + name));
    }
    
    public void setException(Exception error) {
        Task2 task = (Task2) target;
        boolean set = false;
        // Completes under the task's lock: it stores the error, marks it as unobserved, wakes
        // waiters and runs continuations while still holding the lock. A second call finds
        // completed set and throws.
        synchronized (task.lock) {
            if (!task.completed) {
                task.completed = true;
                task.error = error;
                task.errorObserved = false;
                task.lock.notifyAll();
                task.runContinuations();
                set = true;
            }
        }
        if (!set) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
    
    public boolean deleteFiles() {
        File file = (File) target;
        File f = withoutTempMarker(file);
        file = addTempMarker(file);
        boolean ok = false;
        try {
            // Both the plain file and the marked file are deleted. The result is true if the
            // marked one was deleted, otherwise whether the plain one was, and false if anything
            // throws.
            boolean deleted = f.exists() && f.delete();
            if (file.exists() && file.delete()) {
                return true;
            }
            ok = deleted;
        } catch (Throwable ignored) {
        }
        return ok;
    }
    
    /**
     * Kind 2 leaves target null, and any other value makes a new Task2.
     */
    private void initByKind(int kind) {
        switch (kind) {
            case 2: {
                // target stays unset
                return;
            }
            default: {
                this.target = new Task2<Object>();
                return;
            }
        }
    }
    
    public SafeFileTask(int kind) {
        initByKind(kind);
    }
    
    public SafeFileTask(Context context, String dirName, String fileName) {
        // getDir returns the app-private directory, which mkdirs creates if missing. A trailing
        // marker is stripped from fileName before the File is built.
        File dir = context.getDir(dirName, Context.MODE_PRIVATE);
        dir.mkdirs();
        File file = new File(dir, stripTempMarker(fileName));
        target = file;
    }
}
