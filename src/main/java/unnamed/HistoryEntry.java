package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Daily rates of one currency pair: a row per day code with the day's lowest, highest and last
 * rate (units of to for one unit of from). base is the day code the series was asked for and num
 * its number of days.
 */
public final class HistoryEntry {
    public int base;
    public int num;
    public String from;
    public String to;
    public final ArrayList<Integer> days = new ArrayList<>();
    public final ArrayList<Double> mins = new ArrayList<>();
    public final ArrayList<Double> maxes = new ArrayList<>();
    public final ArrayList<Double> lasts = new ArrayList<>();
    public double minRate;
    public double maxRate;

    /**
     * Reads the server's reply or a cache file: base, num, from, to and history rows [day, min,
     * max]. Neither carries the day's last rate, so it is taken as the day's high.
     */
    public HistoryEntry(JSONObject json) throws JSONException {
        base = json.getInt("base");
        num = json.getInt("num");
        from = json.getString("from");
        to = json.getString("to");
        JSONArray history = json.getJSONArray("history");
        for (int i = 0; i < history.length(); i++) {
            JSONArray row = history.getJSONArray(i);
            add(row.getInt(0), row.getDouble(1), row.getDouble(2), row.getDouble(2));
        }
    }

    /** The reversed pair: to and from swap, and every rate becomes its inverse. */
    public HistoryEntry(HistoryEntry src) {
        base = src.base;
        num = src.num;
        from = src.to;
        to = src.from;
        for (int i = 0; i < src.days.size(); i++) {
            add(src.days.get(i), 1 / src.maxes.get(i), 1 / src.mins.get(i), 1 / src.lasts.get(i));
        }
    }

    /**
     * The series of a pair with '#' codes, built from the plain pair's series. rateFrom and rateTo
     * are RateSet.getRateFor of the two codes: units of the code for one unit of its plain code.
     */
    public HistoryEntry(HistoryEntry src, String from, String to, double rateFrom, double rateTo) {
        base = src.base;
        num = src.num;
        this.from = from;
        this.to = to;
        double factor = rateTo / rateFrom;
        for (int i = 0; i < src.days.size(); i++) {
            add(src.days.get(i), src.mins.get(i) * factor, src.maxes.get(i) * factor, src.lasts.get(i) * factor);
        }
    }

    private void add(int day, double min, double max, double last) {
        if (days.isEmpty() || min < minRate) {
            minRate = min;
        }
        if (days.isEmpty() || max > maxRate) {
            maxRate = max;
        }
        days.add(day);
        mins.add(min);
        maxes.add(max);
        lasts.add(last);
    }
}
