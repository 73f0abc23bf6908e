/*
 * The menus, the search dialog and number input change prefs in place; each change calls
 * CurrencyPrefs.broadcastListChange, redraws the rows and sets changed so onPause saves once.
 * rateSet comes from the session state and is replaced only by rebuildList(true), which
 * downloadReceiver calls when a download ends. RowAdapter.getView works out each row by converting
 * prefs.rate from the base to the row's code, or the other way for codes isCurrentCode picks. The
 * binding, receiver and search dialog are released in onDestroy.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import unnamed.AdHolder;
import unnamed.AppUtil;
import unnamed.CurrencyListActionListener;
import unnamed.CurrencyListDialogListener;
import unnamed.CurrencyPrefs;
import unnamed.ItemPickerDialog;
import unnamed.NumberInputDialog;
import unnamed.RateSet;
import unnamed.SignatureCheckTask;

/**
 * The converter list: the base currency and amount on top, then one row per tracked currency with
 * its flag, note and the amount converted by the rates. A tap on the base or on a row opens its
 * menu (CurrencyListDialogListener, CurrencyListActionListener).
 */
public class CurrencyListWnd extends blBaseGgFrgWnd
        implements NumberInputDialog.ResultListener, ListSearchDialog.SelectionCallback {
    /**
     * Null until the connection sets it; reload and downloadReceiver check for null first.
     */
    public LiteService liteService;
    public CurrencyPrefs prefs;
    public RateSet rateSet;
    /** Set by every change of prefs; onPause saves them. */
    public boolean changed;
    public View baseRow;
    public ListView listView;
    public RowAdapter adapter;
    /**
     * Made on first use in setSelection and reused; a reload of the rates dismisses and drops it.
     */
    public ListSearchDialog searchDialog;
    public CurrencyListServiceConnection connection;

    /** Reloads the rates when a download ends, and tells why when it failed. */
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passing true reloads rateSet and drops the search dialog built on the old rates.
            rebuildList(true);
            updateView();
            try {
                // A failed remote call shows nothing.
                if (liteService != null && !liteService.isSucceeded()) {
                    showMessage(liteService.getErrorMessage());
                }
            } catch (RemoteException ignored) {
            }
        }
    };

    /**
     * Moves the row at pos one place up or down; nothing happens at either end.
     */
    public static void moveItem(CurrencyListWnd wnd, int pos, boolean up) {
        // Moving the first row up or the last row down gives an index outside the list, so nothing
        // happens.
        int other = up ? pos - 1 : pos + 1;
        if (other < 0 || other >= wnd.prefs.currencyCodes.size()) {
            return;
        }
        // set returns the value it replaced, so one line swaps the two: for [USD, GBP] with pos 1
        // up, set(1, USD) returns GBP and set(0, GBP) gives [GBP, USD].
        wnd.prefs.currencyCodes.set(other, wnd.prefs.currencyCodes.set(pos, wnd.prefs.currencyCodes.get(other)));
        CurrencyPrefs.broadcastListChange(-1);
        wnd.rebuildList(false);
        wnd.changed = true;
    }

    @Override
    public AdHolder CreateAdManager() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_list_wnd);
        SetSupportActionBar(R.id.toolbar);
        CurrencyApplication app = CurrencyApplication.getInstance2();
        prefs = app.getCurrencyConfig();
        rateSet = app.getSessionState();

        baseRow = findViewById(R.id.base_row);
        baseRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks the base row for showMenu.
                showMenu(-1);
            }
        });
        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(position);
            }
        });
        // rateSet and prefs are set above, as both the rows and the base row read them.
        rebuildList(false);
        updateView();

        connection = new CurrencyListServiceConnection(this);
        aDLLiteService.bindDownloadService(this, connection);
        IntentFilter filter = new IntentFilter(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
        // From API 33 the receiver is registered as not exported, so other apps cannot send to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
        // Posted, so the check runs after onCreate has returned.
        new Handler(Looper.getMainLooper()).post(new SignatureCheckTask(this));
    }

    @Override
    public void onPause() {
        // Prefs are written only when something changed since the last save.
        if (changed) {
            prefs.save(this);
            changed = false;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadReceiver);
        aDLLiteService.unbindDownloadService(this, connection);
        // The search dialog is dismissed so its window does not outlive the activity.
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.card_flow_settings, 0, R.string.card_flow_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.card_flow_settings) {
            startActivity(new Intent(this, PrefActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens the base menu for -1, otherwise the menu of that row.
     */
    public void showMenu(int pos) {
        // -1 shows the base currency; any other value must be a valid row index.
        String code = pos < 0 ? prefs.currencyCode : prefs.currencyCodes.get(pos);
        ItemPickerDialog dlg = new ItemPickerDialog(this);
        dlg.title = code;
        dlg.icon = AppUtil.getDrawableByName(this, code);
        if (pos < 0) {
            dlg.setItems(R.array.base_menu, new CurrencyListDialogListener(this));
        } else {
            // The row menu's listener gets both the position and the code it had when opened.
            dlg.setItems(R.array.row_menu, new CurrencyListActionListener(this, pos, code));
        }
        dlg.show();
    }

    /**
     * A row that shows the other way round: with "show_inverse_rates" on, USD as the base against
     * EUR, GBP, AUD or NZD gives the amount in USD of that currency.
     */
    public boolean isCurrentCode(String code) {
        return PrefActivity.isInvertUsdMajors(this) && prefs.currencyCode.equals("USD")
                && (code.equals("EUR") || code.equals("GBP") || code.equals("AUD") || code.equals("NZD"));
    }

    /**
     * Editing a row opens the search with the row position as request code.
     */
    public void editCurrency(int pos) {
        setSelection(pos);
    }

    /**
     * Opens the currency search for the request code rc: -1 picks the base, a row's position
     * changes that row.
     */
    public void setSelection(int rc) {
        if (searchDialog == null) {
            searchDialog = new ListSearchDialog(this, rateSet);
        }
        // The dialog is reused, so listener and request code are set on every call.
        searchDialog.listener = this;
        searchDialog.requestCode = rc;
        // A request code past the end of the list opens the search with no selection.
        searchDialog.showWithSelection(rc < 0 ? prefs.currencyCode
                : rc < prefs.currencyCodes.size() ? prefs.currencyCodes.get(rc) : null);
    }

    @Override
    public void onSelected(String code, int rc) {
        // A request code past the end of the list changes nothing, yet the list still broadcasts
        // and rebuilds.
        if (rc < 0) {
            prefs.currencyCode = code;
        } else if (rc < prefs.currencyCodes.size()) {
            prefs.currencyCodes.set(rc, code);
        }
        CurrencyPrefs.broadcastListChange(rc);
        rebuildList(false);
        updateView();
        changed = true;
    }

    @Override
    public void onNumberEntered(double value, String inputTag, String tag) {
        // "from_curc" is the base amount typed directly; otherwise the value is in inputTag's
        // currency and is turned back into a base amount.
        if ("from_curc".equals(tag)) {
            prefs.rate = value;
        } else if (isCurrentCode(inputTag)) {
            prefs.rate = rateSet.convert(prefs.currencyCode, inputTag, value);
        } else {
            prefs.rate = rateSet.convert(inputTag, prefs.currencyCode, value);
        }
        CurrencyPrefs.broadcastListChange(-1);
        // Only amounts changed, so the rows are redrawn rather than rebuilt.
        refreshList();
        updateView();
        changed = true;
    }

    /** Reloads the rates from the server through the download service. */
    public void reload() {
        // Without a bound service there is nothing to ask.
        if (liteService == null) {
            return;
        }
        try {
            liteService.downloadDatabase(rateSet.updateTime);
        } catch (RemoteException ignored) {
        }
    }

    /** Redraws the rows' amounts. */
    public void refreshList() {
        // adapter is null until rebuildList runs the first time.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the rows again from prefs; with reload, from the rates as they are now stored.
     */
    public void rebuildList(boolean reload) {
        if (reload) {
            rateSet = CurrencyApplication.getInstance2().getSessionState();
            if (searchDialog != null) {
                searchDialog.dismiss();
                searchDialog = null;
            }
        }
        // A new adapter each time makes the list read prefs and rateSet afresh.
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
    }

    /** Shows the base currency and its amount. */
    public void updateView() {
        // The base row is both labelled and counted in the base currency.
        bindRow(baseRow, prefs.currencyCode, prefs.currencyCode, prefs.rate);
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills a row with flag, code, note and amount; the amount is counted in amountCode.
     */
    public void bindRow(View row, String code, String amountCode, double amount) {
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(AppUtil.getDrawableByName(this, code));
        ((TextView) row.findViewById(R.id.title)).setText(code);
        ((TextView) row.findViewById(R.id.info)).setText(rateSet.getNote(code));
        ((TextView) row.findViewById(R.id.amount)).setText(RateSet.formatAmount(amountCode, amount,
                PrefActivity.isShowCurrencySymbol(this), PrefActivity.getDecimalPlaces(this)));
    }

    public final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Read live from prefs, so changes there show on the next redraw.
            return prefs.currencyCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return prefs.currencyCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A row is inflated only when there is no view to reuse.
                view = getLayoutInflater().inflate(R.layout.list_item_search, parent, false);
            }
            String code = prefs.currencyCodes.get(position);
            // With the inverse setting, a EUR row under base USD converts prefs.rate from EUR to
            // USD and shows it in USD.
            if (isCurrentCode(code)) {
                bindRow(view, code, prefs.currencyCode, rateSet.convert(code, prefs.currencyCode, prefs.rate));
            } else {
                // Otherwise the base amount is converted into the row's currency and shown in it.
                bindRow(view, code, code, rateSet.convert(prefs.currencyCode, code, prefs.rate));
            }
            return view;
        }
    }
}
