/*
 * Caches rate history entries keyed by a from/to pair, a number num and a base, both in memory and
 * as JSON files in the app cache directory named h_<from>_<to>_<num>_<base>. loadWithFallback and
 * loadOrCreate check the entries list first, then read files in both pair directions, append what
 * they load and repeat the memory lookup. A lookup that matches only the reversed pair appends and
 * returns a copy. fromJson adopts an entry from parsed JSON and replaces every cache file for that
 * pair and num. When loading by base, today's row is widened with the current rate.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryCache {
    /**
     * Items are only ever appended in this class, never removed, and the list may hold both
     * directions of a pair.
     */
    public final ArrayList<HistoryEntry> entries = new ArrayList<>();

    /**
     * Ignores base. A match in the given direction returns the stored entry itself. A match only
     * in the reversed direction appends a copy made by HistoryEntry's copy constructor and returns
     * that copy. No match returns null.
     */
    public final HistoryEntry findOrCopy(int num, String from, String to) {
        int index = this.indexOfPair(num, from, to);
        if (index >= 0) {
            return entries.get(index);
        } else {
            index = this.indexOfPair(num, to, from);
            if (index >= 0) {
                HistoryEntry copySource = new HistoryEntry(entries.get(index));
                entries.add(copySource);
                return copySource;
            } else {
                return null;
            }
        }
    }

    public final int indexOfPair(int num, String from, String to) {
        // Scans from the end, so the most recently appended match wins.
        for (int i = entries.size() - 1; i >= 0; --i) {
            HistoryEntry entry = entries.get(i);
            if (entry.num == num && entry.from.equals(from) && entry.to.equals(to)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Works like findOrCopy but also matches base; a negative base stands for
     * SystemHelper.encodeToday().
     */
    public final HistoryEntry findOrCopyByNum(int base, int num, String from, String to) {
        if (base < 0) {
            base = SystemHelper.encodeToday();
        }

        int index = this.indexOfEntry(base, num, from, to);
        if (index >= 0) {
            return entries.get(index);
        } else {
            index = this.indexOfEntry(base, num, to, from);
            if (index >= 0) {
                HistoryEntry copySource = new HistoryEntry(entries.get(index));
                entries.add(copySource);
                return copySource;
            } else {
                return null;
            }
        }
    }

    public final int indexOfEntry(int base, int num, String from, String to) {
        if (base < 0) {
            base = SystemHelper.encodeToday();
        }

        // Scans from the start, so the earliest appended match wins, unlike indexOfPair.
        for (int i = 0; i < entries.size(); i++) {
            HistoryEntry entry = entries.get(i);
            if (entry.base == base && entry.num == num && entry.from.equals(from) && entry.to.equals(to)) {
                return i;
            }
        }

        return -1;
    }

    public final File[] listCacheFiles(Context context, int num, String from, String to) {
        java.io.File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            // Locale.US keeps num in ASCII digits, so these names agree with the ones built in
            // saveToCache. The trailing underscore stops num 3 from matching num 30:
            // "h_USD_EUR_3_" matches every base for that pair and num only.
            final String prefix = String.format(Locale.US, "h_%s_%s_%d_", from, to, num);
            return cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(java.io.File file) {
                    if (file == null) {
                        return false;
                    }
                    return file.getName().startsWith(prefix);
                }
            });
        }
    }

    public final void saveToCache(Context context, HistoryEntry entry) {
        java.io.File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return;
        }

        // Uses the listCacheFiles pattern plus base, so each pair, num and base maps to one file,
        // and saving again overwrites it.
        String filename = String.format(Locale.US, "h_%s_%s_%d_%d", entry.from, entry.to, entry.num, entry.base);
        File outFile = new File(cacheDir, filename);
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("base", entry.base).put("num", entry.num).put("from", entry.from).put("to", entry.to);

            JSONArray history = new JSONArray();
            // Each history row is written as a [day, min, max] triple, so mins and maxes must be
            // at least as long as days. lasts and the overall min and max rates are not written.
            for (int i = 0, cnt = entry.days.size(); i < cnt; i++) {
                JSONArray nextArr = new JSONArray();
                nextArr.put(entry.days.get(i)).put(entry.mins.get(i)).put(entry.maxes.get(i));
                history.put(nextArr);
            }

            jsonObj.put("history", history);
        } catch (JSONException e) {
            // Any JSON error means nothing is written.
            jsonObj = null;
        }

        if (jsonObj != null) {
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFile))) {
                bw.write(jsonObj.toString());
            } catch (IOException e) {
                // A failed write deletes the possibly partial file, so truncated JSON is not read
                // back later.
                outFile.delete();
            }
        }
    }

    /**
     * An in-memory entry with the same base, num and direction is returned as it is, and the JSON
     * history is ignored. Otherwise the new entry is kept only if its history has at least one
     * day. In that case every cache file for the pair and num, of any base, is deleted, the new
     * file is written and the entry is appended. An empty history or a missing key gives null.
     */
    public HistoryEntry fromJson(Context context, JSONObject jsonObj) {
        try {
            int base = jsonObj.getInt("base");
            String from = jsonObj.getString("from");
            String to = jsonObj.getString("to");
            int num = jsonObj.getInt("num");
            int index = this.indexOfEntry(base, num, from, to);
            var entry = index >= 0 ? entries.get(index) : null;
            if (entry != null) {
                return entry;
            }

            entry = new HistoryEntry(jsonObj);

            if (entry.days.size() > 0) {
                File[] cacheFiles = listCacheFiles(context, num, from, to);
                if (cacheFiles != null) {
                    for (int i = 0, count = cacheFiles.length; i < count; ++i) {
                        File file = cacheFiles[i];
                        file.delete();
                    }
                }

                saveToCache(context, entry);
                this.entries.add(entry);
                return entry;
            }
        } catch (JSONException ex) {
        }

        return null;
    }

    /**
     * With byNum, the file name must start with the full name including base. Without it, any base
     * for the pair and num qualifies, and base is not used.
     */
    public final HistoryEntry readFromFile(Context context, final int base, int num, String from, String to, boolean byNum) {
        File[] cacheFiles;
        if (byNum) {
            java.io.File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                return null;
            }

            String prefix = String.format(Locale.US, "h_%s_%s_%d_%d", from, to, num, base);

            cacheFiles = cacheDir.listFiles(new PrefixFileFilter(this, prefix));
        } else {
            cacheFiles = this.listCacheFiles(context, num, from, to);
        }

        if (cacheFiles == null) {
            return null;
        } else if (cacheFiles.length == 0) {
            return null;
        } else {
            // File.listFiles guarantees no order, so when files exist for several bases, the one
            // read here is not determined.
            File cacheFile = cacheFiles[0];
            if (!cacheFile.exists()) {
                return null;
            }

            HistoryEntry entry = null;
            if (cacheFile.isFile() && cacheFile.canRead()) {
                StringBuilder sb = new StringBuilder(2048);

                try (BufferedReader br = new BufferedReader(new FileReader(cacheFile))) {

                    String line;
                    // Lines are joined without separators, which JSON parsing tolerates between
                    // tokens.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    JSONObject jsonObj = new JSONObject(sb.toString());
                    entry = new HistoryEntry(jsonObj);
                } catch (IOException ex) {
                } catch (JSONException ex) {
                }
            }

            // Read errors and parse errors both leave entry null.
            return entry;
        }
    }

    public HistoryEntry loadWithFallback(Context context, RateSet rates, int base, int num, String from, String to, boolean byNum) {
        // An empty or null from or to returns null without touching the cache or files.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            HistoryEntry entry = this.loadOrCreate(context, rates, base, num, from, to, byNum);
            // The lookup is retried only when nothing was found and at least one code passes
            // AppUtil.hasHashSuffix. Both codes then go through AppUtil.trimHashSuffix. The found
            // entry is rebuilt for the original codes with their rates from rates.getRateFor, and
            // the rebuilt entry is not appended to entries here.
            if (entry == null && (AppUtil.hasHashSuffix(from) || AppUtil.hasHashSuffix(to))) {
                String fromStripped = AppUtil.trimHashSuffix(from);
                String toStripped = AppUtil.trimHashSuffix(to);
                entry = this.loadOrCreate(context, rates, base, num, fromStripped, toStripped, byNum);
                if (entry != null) {
                    var rateFrom = rates.getRateFor(from);
                    var rateTo = rates.getRateFor(to);
                    entry = new HistoryEntry(entry, from, to, rateFrom, rateTo);
                }
            }

            return entry;
        } else {
            return null;
        }
    }

    /**
     * The result may be an in-memory object shared with other callers. The today-row update below
     * changes it in place and does not save it to disk.
     */
    public final HistoryEntry loadOrCreate(Context context, RateSet rates, int base, int num, String from, String to, boolean byNum) {
        if (base < 0) {
            base = SystemHelper.encodeToday();
        }

        HistoryEntry entry;
        if (byNum) {
            entry = findOrCopyByNum(base, num, from, to);
        } else {
            entry = findOrCopy(num, from, to);
        }

        if (entry == null) {
            // Tries the file for the requested direction first, then the reversed one, and appends
            // whichever loads.
            entry = readFromFile(context, base, num, from, to, byNum);
            if (entry != null) {
                entries.add(entry);
            } else {
                entry = readFromFile(context, base, num, to, from, byNum);
                if (entry != null) {
                    entries.add(entry);
                }
            }

            // Repeats the memory lookup, so an entry read from a reversed file goes through the
            // copy path. If both reads failed, this yields null again.
            if (byNum) {
                entry = findOrCopyByNum(base, num, from, to);
            } else {
                entry = findOrCopy(num, from, to);
            }
        }

        if (entry != null && byNum) {
            // Rates more than one day (86,400,000 ms) from now, in either direction, are not
            // merged. rates.updateTime is in seconds, hence the factor 1000.
            if (Math.abs(rates.updateTime * 1000L - System.currentTimeMillis()) > 86400000L) {
                return entry;
            }

            // Only the last row whose day equals today's code is updated: its min and max are
            // widened, its last is set, and the entry's overall range is widened. For example, a
            // row with min 1.10 and max 1.20 and a current rate of 1.25 gets max and last 1.25.
            // Without such a row, the entry is returned unchanged.
            var today = rates.getRate(from, to, 1.0);
            int todayCode = SystemHelper.encodeToday();

            for (int j = entry.days.size() - 1; j >= 0; --j) {
                if (entry.days.get(j) == todayCode) {
                    if (today < entry.mins.get(j)) {
                        entry.mins.set(j, today);
                    }

                    if (today > entry.maxes.get(j)) {
                        entry.maxes.set(j, today);
                    }

                    entry.lasts.set(j, today);
                    if (today > entry.maxRate) {
                        entry.maxRate = today;
                    }

                    if (today < entry.minRate) {
                        entry.minRate = today;
                    }
                    return entry;
                }
            }
        }

        return entry;
    }
}
