/*
 * Finds external storage volume paths and inspects mount-style text. Volume paths come from
 * StorageVolumeReflector's volume list, with a per-manufacturer table as the last resort.
 * readMountInfo reads lines from a file, or from a command's output if that fails, and searches
 * them in stages for a first field. It reports whether such a field was found and any differing
 * second field. The file path, the command and the match keys are built by initKeys through
 * AppUtil.xorWithKey, and readMountInfo calls initKeys itself before it reads them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class StoragePaths
{
    /**
     * These five keys are null until initKeys runs and are filled only once.
     */
    public static String primaryKeyA ;
    public static String primaryKeyB ;
    public static String primaryKeyC ;
    public static String primaryKeyD ;
    public static String primaryKeyE ;

    public static void initKeys()
    {
        // A non-null primaryKeyD is taken to mean the keys are already set.
        if(primaryKeyD != null) {
            return ;
        }

        // Each key is derived from a constant string, with the Activity class name as the key
        // argument.
        String key = Activity.class.getName();
        primaryKeyD = AppUtil.xorWithKey("DAERHBs", key);
        primaryKeyE = AppUtil.xorWithKey("TgoBBEALCEECG19YLg8QRg", key);
        primaryKeyC = AppUtil.xorWithKey("TgMKBkAaAU0UAhUBIBARCg", key);
        primaryKeyB = AppUtil.xorWithKey("TgoBBEALCEECG19KLE4", key);

        AppUtil.xorWithKey("Th4WHQxGF0sNFl9DLhYaHQUdFQ0S", key);
        AppUtil.xorWithKey("BQsSGwwM", key);
        AppUtil.xorWithKey("DAERHBsMAA4OHlA", key);
        primaryKeyA = AppUtil.xorWithKey("Th4WHQxGF0sNFl9DLhYaHQU", key);
    }

    /**
     * Collects the paths of volumes that are not primary and whose getType is 0. Returns null, not
     * an empty array, when none qualify or there is no application instance.
     */
    public static String[] getExternalVolumePaths() {
        ArrayList<String> a_paths = null;

        Context cnxt = BaseApplication.getInstance();
        if (cnxt != null) {
            StorageManager sm = (StorageManager) cnxt.getSystemService(Context.STORAGE_SERVICE);
            for(VolumeInfo si : StorageVolumeReflector.getVolumeList(sm)) {
                if (!si.isPrimary() && si.getType() == 0) {
                    File file = si.getPath() ;
                    if(file != null) {
                        if(a_paths == null) {
                            a_paths = new ArrayList<String>();
                        }
                        a_paths.add(file.getPath());
                    }
                }
            }
        }
        return (a_paths == null || a_paths.size() == 0) ? null : a_paths.toArray(new String[0]);
    }

    public static boolean isExternalStorageEmulated()
    {
        try {
            return Environment.isExternalStorageEmulated() ;
        } catch (Throwable ignored) {}

        return false ;
    }

    /**
     * Returns the volume list whenever there is one. Otherwise the device table applies; for
     * example, manufacturer "Samsung" with device "GT-I9100X" lowercases to "gt-i9100x", which
     * starts with "gt-i9100" and gives "/storage/sdcard1", while any other Samsung device gives
     * "/mnt/extSdCard".
     */
    public static String[] getFallbackPaths()
    {
        String[] paths = getExternalVolumePaths();
        if(paths != null) {
            return paths ;
        }

        paths = getExternalVolumePaths();
        String fallback = null ;
        if(paths != null) {
            for (String s : paths) {
                if (!TextUtils.isEmpty(s)) {
                    fallback = s;
                    break;
                }
            }
        }

        // Manufacturers are compared case-insensitively. An Asus device that does not match, or
        // any unlisted maker, leaves fallback null, and the method returns null.
        if(fallback == null) {
            String m = Build.MANUFACTURER, d = Build.DEVICE;
            if (d != null) {
                d = d.toLowerCase();
            }

            if ("samsung".equalsIgnoreCase(m)) {
                if (d != null && d.startsWith("gt-i9100")) {
                    fallback = "/storage/sdcard1";
                } else {
                    fallback = "/mnt/extSdCard";
                }
            } else if ("asus".equalsIgnoreCase(m)) {
                if (d != null && (d.startsWith("me173x"))) {
                    fallback = "/Removable/MicroSD";
                }
            } else if ("huawei".equalsIgnoreCase(m)) {
                fallback = "/storage/sdcard1";
            } else if ("htc".equalsIgnoreCase(m)) {
                fallback = "/sdcard2";
            } else if ("fih".equalsIgnoreCase(m)) {
                fallback = "/storage/sdcard1";
            }
        }

        if(fallback != null) {
            return new String[] { fallback } ;
        }

        return null ;
    }

    /**
     * @return Object[] { whether a matching entry was found, the differing second field of that entry or null }
     */
    public static Object[] readMountInfo()
    {
        ArrayList<String> lines = null ;
        initKeys();

        { // read the non-empty, trimmed lines of the file
            BufferedReader buffer = null;
            try {
                // The leading "file" entry has no space, so it can never be chosen as a match:
                // every match below needs a space after the first field.
                lines = new ArrayList<>() ;
                lines.add("file") ;
                InputStream is = new FileInputStream(primaryKeyA) ;
                buffer = new BufferedReader(new InputStreamReader(is));
                while(true) {
                    final String line = buffer.readLine() ;
                    if (line == null) {
                        break;
                    }

                    final String trimmed = line.trim() ;
                    if (trimmed.length() == 0) {
                        continue ;
                    }

                    lines.add(trimmed) ;
                }
            } catch (Exception ignored) {
                lines = null ;
            } finally {
                try {
                    if(buffer != null) {
                        buffer.close();
                    }
                } catch (IOException ignored) {}
            }
        }

        if(lines == null) {
            initKeys();
            String[] cmd = { primaryKeyD } ;
            // Only when this command also gives no lines does the method return null instead of an
            // array.
            lines = SystemHelper.runCommand(cmd);
            if(lines == null) {
                lines = null ;
            }
            if(lines == null) {
                return null ;
            }

            { // trim
                // Null entries become empty strings, so the startsWith and indexOf calls below
                // never see null.
                int i = 0, count = lines.size() ;
                while(i < count) {
                    String s = lines.get(i) ;
                    if(s == null) {
                        s = "" ;
                    }
                    lines.set(i, s.trim());
                    i ++ ;
                }
            }
        }

        String a_path = null;
        final String targetKey = primaryKeyC ;
        final String prefixKey = primaryKeyE ;
        final String altPrefixKey = primaryKeyB ;
        // Records whether any line begins with altPrefixKey; the second and third passes run only
        // when one does.
        boolean hasAltPrefix = false ;
        { // first field starting with prefixKey, second field equal to targetKey
            for(String line : lines) {
                if (!hasAltPrefix && line.startsWith(altPrefixKey)) {
                    hasAltPrefix = true ;
                }

                // targetKey must appear after the start of the line, so lines that lack it or
                // begin with it are skipped.
                if (line.indexOf(targetKey) <= 0) {
                    continue ;
                }

                // The first field ends at the first space. For "p1 t rest" pos is 2, name is "p1",
                // end is indexOf(' ', 3) = 4, and second is "t". A line with only two fields has
                // no second space, so end is -1 and the line is skipped.
                int pos = line.indexOf(' ');
                if (pos <= 0) {
                    continue ;
                }

                String name = line.substring(0, pos);
                if (!name.startsWith(prefixKey)) {
                    continue ;
                }

                pos ++ ;
                int end = line.indexOf(' ', pos) ;
                if (end <= 0) {
                    continue ;
                }

                String second = line.substring(pos, end);
                if (!second.equals(targetKey)) {
                    continue ;
                }

                a_path = name ;
                break ;
            }
        }

        // Relaxed pass: takes the first field of the first line starting with prefixKey, whatever
        // its second field.
        if(a_path == null && hasAltPrefix) { // first field starting with prefixKey
            for(String line : lines) {
                if (!line.startsWith(prefixKey)) {
                    continue;
                }

                int pos = line.indexOf(' ');
                if (pos <= 0) {
                    continue ;
                }

                a_path = line.substring(0, pos);
                break ;
            }
        }

        // Same test as the first pass but with altPrefixKey as the prefix, reached only when the
        // earlier passes found nothing.
        if (a_path == null && hasAltPrefix) { // first field starting with altPrefixKey, second field equal to targetKey
            for(String line : lines) {
                if (line.indexOf(targetKey) <= 0) {
                    continue ;
                }

                int pos = line.indexOf(' ');
                if (pos <= 0) {
                    continue ;
                }

                String name = line.substring(0, pos);
                if (!name.startsWith(altPrefixKey)) {
                    continue ;
                }

                pos ++ ;
                int end = line.indexOf(' ', pos) ;
                if (end <= 0) {
                    continue ;
                }

                String second = line.substring(pos, end);
                if (!second.equals(targetKey)) {
                    continue ;
                }

                a_path = name ;
                break ;
            }
        }

        Object matchedTarget = null ;
        if(a_path != null) {
            // Takes the second field of the first line starting with a_path that differs from
            // targetKey; for lines "p1 t x" and "p1 u y" with targetKey "t", the result is "u".
            for(String line : lines) {
                if (!line.startsWith(a_path)) {
                    continue ;
                }

                int pos = line.indexOf(' ');
                if (pos <= 0) {
                    continue ;
                }

                // next ' ' position
                pos ++ ;
                int end = line.indexOf(' ', pos) ;
                if (end <= 0) {
                    continue ;
                }

                String name = line.substring(pos, end);
                if (name.equals(targetKey)) {
                    continue ;
                }

                matchedTarget = name ;
                break ;
            }
        }

        // The first element is a Boolean; the second is a String or null.
        return new Object[] { a_path != null, matchedTarget } ;
    }
}
