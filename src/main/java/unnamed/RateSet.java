package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The exchange rates of the downloaded database. The database is the file rates.txt in the rate
 * folder, which the downloader fills from the server's ZIP. Its first line is the database time in
 * epoch seconds; every other line is "CODE\trate\tprevious rate\tname", where a rate is the number
 * of CODE units that one unit of the base currency buys, today and the day before.
 */
public final class RateSet {
    public static final String FILE_NAME = "rates.txt";

    public static final class Entry {
        public final double rate;
        public final double previous;
        public final String note;

        public Entry(double rate, double previous, String note) {
            this.rate = rate;
            this.previous = previous;
            this.note = note;
        }
    }

    public final Map<String, Entry> entries = new LinkedHashMap<>();
    public boolean valid;
    public String[] sortedKeys;
    /** Database time in epoch seconds; also the version sent to the server. */
    public long updateTime;
    /** Set while the rates in memory differ from the rate folder; save clears it. */
    public boolean pending;

    public static File getRateDir(Context context) {
        return context.getDir("rates", Context.MODE_PRIVATE);
    }

    public static void deleteRateDir(Context context) {
        File dir = getRateDir(context);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Reloads the rates from the rate folder. Without a readable database the set is empty and
     * not valid, and its time is 0, so the next download asks for everything.
     */
    public void attach(Context context) {
        entries.clear();
        sortedKeys = null;
        updateTime = 0;
        pending = false;
        File file = new File(getRateDir(context), FILE_NAME);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            updateTime = Long.parseLong(in.readLine().trim());
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t", 4);
                if (f.length == 4) {
                    entries.put(f[0], new Entry(Double.parseDouble(f[1]), Double.parseDouble(f[2]), f[3]));
                }
            }
        } catch (Exception e) {
            entries.clear();
            updateTime = 0;
        }
        valid = !entries.isEmpty();
    }

    public boolean save(Context context) {
        File file = new File(getRateDir(context), FILE_NAME);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(updateTime + "\n");
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                Entry v = e.getValue();
                out.write(e.getKey() + "\t" + v.rate + "\t" + v.previous + "\t" + v.note + "\n");
            }
        } catch (IOException e) {
            return false;
        }
        pending = false;
        return true;
    }

    public String getNote(String code) {
        Entry e = entries.get(code);
        return e == null ? null : e.note;
    }

    /** Units of to for one unit of from, or def when either code is unknown. */
    public double getRate(String from, String to, double def) {
        Entry f = entries.get(from);
        Entry t = entries.get(to);
        if (f == null || t == null || f.rate == 0) {
            return def;
        }
        return t.rate / f.rate;
    }

    public double getRate(String from, String to) {
        return getRate(from, to, 0);
    }

    /**
     * Units of a '#' code for one unit of its plain code (the code without '#'); 1 for a plain
     * code. History for '#' codes is the plain pair's, scaled by these rates.
     */
    public double getRateFor(String code) {
        return getRate(AppUtil.trimHashSuffix(code), code, 1);
    }

    /** The code whose history stands for code's: the plain code of a '#' code. */
    public String getKey(String code) {
        return AppUtil.trimHashSuffix(code);
    }

    public double convert(String from, String to, double amount) {
        return amount * getRate(from, to);
    }

    /** Change of the pair's rate since the day before, in percent; 0 when unknown. */
    public double getChange(String from, String to) {
        Entry f = entries.get(from);
        Entry t = entries.get(to);
        if (f == null || t == null || f.previous == 0 || t.previous == 0) {
            return 0;
        }
        return (getRate(from, to) / (t.previous / f.previous) - 1) * 100;
    }

    public static String formatAmount(String code, double amount, boolean symbol, int digits) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(digits);
        nf.setMinimumFractionDigits(Math.min(2, digits));
        String s = nf.format(amount);
        if (symbol) {
            try {
                s = Currency.getInstance(AppUtil.trimHashSuffix(code)).getSymbol() + s;
            } catch (IllegalArgumentException e) {
                s = code + " " + s;
            }
        }
        return s;
    }

    public static String formatRate(double rate) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(4);
        nf.setMaximumFractionDigits(4);
        return nf.format(rate);
    }

    public static String formatChange(double change) {
        return String.format(Locale.getDefault(), "%+.2f%%", change);
    }
}
