/*
 * Shows one pair's rate history over a fixed range. onCreate reads the extras, registers a
 * SimpleWndReceiver built on this window and binds the lite service; once connected, the history
 * cache is tried first and only a miss asks the service to download. showHistory keeps only
 * entries for this window's pair and day count, and onDestroy undoes the registration and the
 * bind.
 */
package com.lorsaza.gphone.aCurrency.SimpleWnd;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.History.CurveView;
import com.lorsaza.gphone.aCurrency.History.HistoryWnd;
import com.lorsaza.gphone.aCurrency.LiteService;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.aDLLiteService;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import unnamed.AdHolder;
import unnamed.HistoryEntry;
import unnamed.SimpleWndReceiver;
import unnamed.RateSet;

/**
 * The history of one pair over a fixed number of days (extras fc, tc and hd), opened from a
 * widget: the chart from the history cache, or downloaded through the bound lite service.
 */
public class SimpleWnd extends blBaseGgFrgWnd implements ServiceConnection {
    /**
     * Null until onServiceConnected and again after a disconnect.
     */
    public LiteService liteService;
    public RateSet rateSet;
    public int days;
    public String fromCode;
    public String toCode;
    public CurveView curve;
    public SimpleWndReceiver receiver;

    @Override
    public AdHolder CreateAdManager() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_wnd);
        fromCode = getIntent().getStringExtra("fc");
        toCode = getIntent().getStringExtra("tc");
        // Without an "hd" extra the range is 14 days.
        days = getIntent().getIntExtra("hd", 14);
        rateSet = CurrencyApplication.getInstance2().getSessionState();
        curve = findViewById(R.id.curve);
        // Registered before the service is bound, so the receiver is in place before the download
        // that onServiceConnected may start.
        receiver = new SimpleWndReceiver(this);
        HistoryWnd.registerServiceReceiver(this, receiver, HistoryWnd.getServiceFilter());
        aDLLiteService.bindDownloadService(this, this);
    }

    @Override
    public void onDestroy() {
        // Undoes both steps of onCreate, the receiver and the service bind, before the base
        // teardown.
        unregisterReceiver(receiver);
        aDLLiteService.unbindDownloadService(this, this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        liteService = LiteService.Stub.asInterface(service);
        // The cache is read only after the bind succeeds, so that a miss can go straight to
        // downloadHistory; null means no usable entry.
        HistoryEntry entry = CurrencyApplication.getInstance2().bus.loadWithFallback(this, rateSet, -1, days, fromCode, toCode, true);
        if (entry != null) {
            showHistory(entry);
            return;
        }
        try {
            // A binder failure here is shown in the status line instead of the chart.
            liteService.downloadHistory(fromCode, toCode, days);
        } catch (RemoteException e) {
            showError(e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        liteService = null;
    }

    /** Shows entry if it is this window's pair and range, and not another window's download. */
    public void showHistory(HistoryEntry entry) {
        // For example, with days 14, a 30-day entry for the same pair is ignored.
        if (entry.num != days || !entry.from.equals(fromCode) || !entry.to.equals(toCode)) {
            return;
        }
        // The status line gives the last element of entry.lasts, formatted by RateSet.formatRate,
        // between the two codes.
        curve.setModel(new HistoryWnd.HistoryModel(entry));
        ((TextView) findViewById(R.id.history_status)).setText(getString(R.string.history_formula, fromCode,
                RateSet.formatRate(entry.lasts.get(entry.lasts.size() - 1)), toCode));
    }

    /**
     * Only the status text changes; the chart keeps what it had.
     */
    public void showError(String msg) {
        ((TextView) findViewById(R.id.history_status)).setText(msg);
    }
}
