/*
 * Accepts files whose names begin with a fixed prefix and rejects null entries; the HistoryCache
 * argument is not stored.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class PrefixFileFilter implements FileFilter {
    public final String prefix;

    public PrefixFileFilter(HistoryCache historyCache, String prefix){
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File f) {
        if (f == null) return false;
        String name = f.getName();
        return name.startsWith(this.prefix);
    }
}
