/*
 * Shows one currency pair's rate history as a chart. onCreate reads the pair and range, registers
 * the download receiver and binds the lite service. Once the service connects, applyRange takes
 * the history from the cache or asks the service to download it. showHistory drops entries for
 * another pair or range and wraps the rest in a HistoryModel, which CurveView draws. mode and
 * updating are shared between the range logic and showHistory.
 */
package com.lorsaza.gphone.aCurrency.History;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.LiteService;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.aDLLiteService;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.text.DateFormat;

import unnamed.AdHolder;
import unnamed.HistoryClickListener;
import unnamed.HistoryEntry;
import unnamed.HistoryRangeListener;
import unnamed.HistoryWndReceiver;
import unnamed.RateSet;
import unnamed.SystemHelper;

/**
 * The history of one pair (extras fc, tc and hd days) as a chart over the range picked with the
 * radios, from the history cache or else downloaded through the bound lite service.
 */
public class HistoryWnd extends blBaseGgFrgWnd implements ServiceConnection {
    /**
     * A pair's history for CurveView: x is the row index, the line the day's last rate and the band
     * its low and high. The rates are padded by 1/16 of their span on each side.
     */
    public static class HistoryModel extends CurveView.CurveModel {
        public final HistoryEntry entry;
        public final double minY;
        public final double maxY;

        /**
         * A flat series would give a zero span, so hi is doubled and lo set to 0; with lo = hi = 2
         * that gives 0..4, padded by 0.25 to -0.25..4.25. If the rate is 0 the span stays 0, and
         * CurveView then centres the line.
         */
        public HistoryModel(HistoryEntry entry) {
            this.entry = entry;
            double lo = entry.minRate, hi = entry.maxRate;
            if (lo == hi) {
                hi += hi;
                lo -= lo;
            }
            // With lo = 1.0 and hi = 1.8 the pad is 0.05, so the axis runs from 0.95 to 1.85.
            double pad = (hi - lo) / 16;
            minY = lo - pad;
            maxY = hi + pad;
        }

        /**
         * Rounds a chart x to the nearest row and clamps it into 0..size-1, so the marker and
         * labels never index past the lists.
         */
        public final int index(double x) {
            return Math.max(0, Math.min(entry.days.size() - 1, (int) Math.round(x)));
        }

        public int getCount() { return entry.days.size(); }
        public double getMinX() { return 0; }
        public double getMaxX() { return entry.days.size() - 1; }
        public double getMinY() { return minY; }
        public double getMaxY() { return maxY; }
        /**
         * Gives about four x intervals: 14 days give ceil(13/4) = 4, so lines fall at rows 0, 4, 8
         * and 12; 2 days give 1.
         */
        public double getStepX() { return Math.max(1, Math.ceil((entry.days.size() - 1) / 4.0)); }
        public double getStepY() { return (maxY - minY) / 4; }
        public double getValueAt(double x) { return entry.lasts.get(index(x)); }
        public double getLowAt(double x) { return entry.mins.get(index(x)); }
        public double getHighAt(double x) { return entry.maxes.get(index(x)); }

        public Rect getLabelBounds(Paint paint) {
            Rect r = new Rect();
            // The last day's date stands in for the size of every x label.
            String s = formatX(getMaxX());
            paint.getTextBounds(s, 0, s.length(), r);
            return r;
        }

        public Rect getMaxLabelBounds(Paint paint) {
            Rect r = new Rect(), r2 = new Rect();
            // Only the two ends are measured, and the wider of their formatted labels sets the y
            // label width.
            String s = formatY(minY), s2 = formatY(maxY);
            paint.getTextBounds(s, 0, s.length(), r);
            paint.getTextBounds(s2, 0, s2.length(), r2);
            return r.width() > r2.width() ? r : r2;
        }

        public String formatX(double x) {
            return DateFormat.getDateInstance(DateFormat.SHORT).format(SystemHelper.toDate(entry.days.get(index(x))));
        }

        public String formatY(double y) {
            return RateSet.formatRate(y);
        }
    }

    /**
     * Raised while a download runs or while showHistory moves the radios.
     */
    public boolean updating;
    public LiteService liteService;
    public String from;
    public String to;
    /**
     * The range in days; incoming entries must match it.
     */
    public int mode;
    public CurveView curve;
    public HistoryWndReceiver receiver;

    /**
     * Shows the history of days days. It comes from the cache, unless reload is set or the cache
     * misses; then the service downloads it and HistoryWndReceiver shows it.
     */
    public static void applyRange(HistoryWnd wnd, int days, boolean reload) {
        // mode is set first so that showHistory accepts the entry for this range.
        wnd.mode = days;
        CurrencyApplication app = CurrencyApplication.getInstance2();
        // When reload is set the cache is skipped and the history is always downloaded.
        HistoryEntry entry = reload ? null : app.bus.loadWithFallback(wnd, app.getSessionState(), -1, days, wnd.from, wnd.to, true);
        if (entry != null) {
            wnd.showHistory(entry);
        } else if (wnd.liteService != null) {
            wnd.updating = true;
            // Clears the chart while the download runs.
            wnd.curve.setModel(null);
            try {
                wnd.liteService.downloadHistory(wnd.from, wnd.to, days);
            } catch (RemoteException e) {
                // A failed remote call shows its message and clears updating.
                wnd.showError(e.getMessage());
            }
        }
    }

    @Override
    public AdHolder CreateAdManager() {
        // No ad holder for this window.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_wnd);
        from = getIntent().getStringExtra("fc");
        to = getIntent().getStringExtra("tc");
        // Without an hd extra the range is 14 days.
        mode = getIntent().getIntExtra("hd", 14);
        curve = findViewById(R.id.curve);
        findViewById(R.id.formula).setOnClickListener(new HistoryClickListener(this));
        RadioGroup range = findViewById(R.id.range);
        // The radio is checked before the listener is attached, so this initial check does not
        // trigger a range change.
        range.check(getRangeId(mode));
        range.setOnCheckedChangeListener(new HistoryRangeListener(this));
        receiver = new HistoryWndReceiver(this);
        // The receiver is registered before binding, so broadcasts from the first download are
        // caught.
        registerServiceReceiver(this, receiver, getServiceFilter());
        aDLLiteService.bindDownloadService(this, this);
    }

    /** aDLLiteService sends its broadcasts to this package alone. */
    public static void registerServiceReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }

    /** The actions of aDLLiteService that the history windows follow. */
    public static IntentFilter getServiceFilter() {
        IntentFilter filter = new IntentFilter(aDLLiteService.ACTION_DOWNLOAD_START);
        filter.addAction(aDLLiteService.ACTION_DOWNLOAD_STATUS_CHANGED);
        filter.addAction(aDLLiteService.ACTION_DOWNLOAD_HISTORY_FINISHED);
        return filter;
    }

    public static int getRangeId(int days) {
        // Picks the smallest range that holds days: 10 maps to two weeks, 400 to two years, and
        // anything above 730 to three years.
        return days <= 7 ? R.id.rbRangeWeek : days <= 14 ? R.id.rbRangeTwoWeeks : days <= 30 ? R.id.rbRangeMonth
                : days <= 90 ? R.id.rbRangeThreeMonths : days <= 182 ? R.id.rbRangeSixMonths
                : days <= 365 ? R.id.rbRangeYear : days <= 730 ? R.id.rbRangeTwoYears : R.id.rbRangeThreeYears;
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate's registration and binding before the base class tears down.
        unregisterReceiver(receiver);
        aDLLiteService.unbindDownloadService(this, this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        liteService = LiteService.Stub.asInterface(service);
        // The first load waits for the binder, because a cache miss needs the service.
        applyRange(this, mode, false);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With no service, a later cache miss in applyRange downloads nothing.
        liteService = null;
    }

    /** Shows entry if it is this window's pair and range, and not another window's download. */
    public void showHistory(HistoryEntry entry) {
        if (entry.num != mode || !entry.from.equals(from) || !entry.to.equals(to)) {
            return;
        }
        // The radios show the range on the chart, also after a pick ignored while updating.
        updating = true;
        ((RadioGroup) findViewById(R.id.range)).check(getRangeId(mode));
        // Restored right after the programmatic check.
        updating = false;
        // setModel also clears the touched day, since a new entry may have a different row count.
        curve.setModel(new HistoryModel(entry));
        ((TextView) findViewById(R.id.formula)).setText(getString(R.string.history_formula, from,
                RateSet.formatRate(entry.lasts.get(entry.lasts.size() - 1)), to));
    }

    public void showError(String msg) {
        // Ends the updating state that applyRange set.
        updating = false;
        ((TextView) findViewById(R.id.formula)).setText(msg);
    }
}
