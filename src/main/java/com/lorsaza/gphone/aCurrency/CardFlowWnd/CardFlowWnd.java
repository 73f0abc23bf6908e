/*
 * Cards are built one pair at a time. reloadData fills the two parallel queues, pendingKeys with
 * the base code and pendingValues with the other code, and sends FlowHandler message 800.
 * onServiceConnected and onLiteServiceFinished call processNext, which sends message 801 while
 * pairs remain or hides the waiting view. Each accepted entry goes through showResult to addCard,
 * which renders the card layout into a bitmap and appends the bitmap to cards and the entry to
 * cachedResult at the same index. The receiver and the service binding made in onCreate are
 * released in onDestroy.
 */
package com.lorsaza.gphone.aCurrency.CardFlowWnd;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.History.CurveView;
import com.lorsaza.gphone.aCurrency.History.HistoryWnd;
import com.lorsaza.gphone.aCurrency.LiteService;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.aDLLiteService;
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.AdHolder;
import unnamed.CardFlowItemClickListener;
import unnamed.CardFlowReceiver;
import unnamed.CoverFlow;
import unnamed.CurrencyPrefs;
import unnamed.DisplayUtils;
import unnamed.FlowHandler;
import unnamed.HistoryCache;
import unnamed.HistoryEntry;
import unnamed.RateSet;

/**
 * The default main window: a CoverFlow of cards, one for the base currency against each tracked
 * currency, with the pair's rate and its history over baseAmount days. FlowHandler takes the pairs
 * from the pending queues one by one: from the history cache, or else downloaded through the bound
 * lite service, whose broadcasts CardFlowReceiver follows. Tapping a card opens its HistoryWnd.
 */
public class CardFlowWnd extends blBaseGgFrgWnd implements ServiceConnection {
    /** The rate refresh progress: a spinner and the service's status text. */
    public static class ProgressDialog extends Dialog {
        public final TextView messageView;

        public ProgressDialog(Context context) {
            super(context);
            LinearLayout layout = new LinearLayout(context);
            // 16 dp converted to whole pixels pads all four sides of the layout and the left of
            // the text.
            int pad = DisplayUtils.dipToPxRounded(16);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setPadding(pad, 0, 0, 0);
            layout.addView(messageView);
            setContentView(layout);
            // Back cannot dismiss the dialog, so code has to dismiss it; onDestroy does.
            setCancelable(false);
        }
    }

    /** Remembers the tapped card; when its click animation ends, the card's history opens. */
    public class ItemState implements Animation.AnimationListener {
        /**
         * -1 means no card was tapped; onAnimationEnd then does nothing.
         */
        public int clickedPosition = -1;

        public void onAnimationStart(Animation animation) {}

        public void onAnimationRepeat(Animation animation) {}

        public void onAnimationEnd(Animation animation) {
            // The position is checked against cachedResult as it is when the animation ends,
            // because reloadData may have swapped in a new, shorter list after the tap.
            if (clickedPosition < 0 || clickedPosition >= cachedResult.size()) {
                return;
            }
            HistoryEntry entry = cachedResult.get(clickedPosition);
            Intent intent = new Intent(CardFlowWnd.this, HistoryWnd.class);
            intent.putExtra("fc", entry.from);
            intent.putExtra("tc", entry.to);
            // The history window gets the same day count that the cards were built with.
            intent.putExtra("hd", baseAmount);
            startActivity(intent);
        }
    }

    public class CardAdapter extends BaseAdapter {
        /**
         * The count comes from cards and the item from cachedResult; addCard appends to both
         * together, so one index finds a card's bitmap and its entry.
         */
        public int getCount() { return cards.size(); }
        public Object getItem(int position) { return cachedResult.get(position); }
        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is an ImageView; any other view is replaced by
            // a new one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(CardFlowWnd.this);
            view.setImageBitmap(cards.get(position));
            return view;
        }
    }

    /**
     * Null until the service is bound and again after it disconnects; reload checks for null
     * before calling it.
     */
    public LiteService liteService;
    /**
     * True between onPause and onResume.
     */
    public boolean inBackground;
    /**
     * Keeps reload from starting a second download while one is running.
     */
    public boolean isUpdating;
    /**
     * When set, the next onResume clears it and recreates the activity once.
     */
    public boolean needRestart;
    /**
     * Only while this is true do showResult and onResultError act on a result.
     */
    public boolean serviceBusy;
    public ProgressDialog progressDialog;
    /**
     * The session's rate set; reloadData replaces it, and reload passes its updateTime to the
     * service.
     */
    public RateSet cardSettings;
    public HistoryCache resultParser;
    /** The entries of the cards, in card order. */
    public ArrayList<HistoryEntry> cachedResult = new ArrayList<>();
    /**
     * Rendered card bitmaps, in the same order as cachedResult.
     */
    public final ArrayList<Bitmap> cards = new ArrayList<>();
    /** The pair being downloaded. */
    public String fromCurrency;
    public String toCurrency;
    /** Days of history on a card. */
    public int baseAmount = 14;
    /**
     * Filled side by side in reloadData, so both queues always have the same length and the same
     * position holds one pair.
     */
    public final Queue<String> pendingKeys = new LinkedList<>();
    public final Queue<String> pendingValues = new LinkedList<>();
    public final ItemState itemState = new ItemState();
    public Animation clickAnimation;
    public FlowHandler handler;
    public CardFlowReceiver receiver;
    public CoverFlow coverFlow;
    public CardAdapter adapter;

    @Override
    public AdHolder CreateAdManager() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_flow_wnd);
        SetSupportActionBar(R.id.toolbar);
        resultParser = CurrencyApplication.getInstance2().bus;
        // CoverFlow has no XML constructor, so it is built here.
        coverFlow = new CoverFlow(this);
        adapter = new CardAdapter();
        coverFlow.setAdapter(adapter);
        coverFlow.setOnItemClickListener(new CardFlowItemClickListener(this));
        ((ViewGroup) findViewById(R.id.card_flow)).addView(coverFlow, 0);
        // Shrinks the card to 90% around its centre over 150 ms; itemState opens the card's
        // history when it ends.
        clickAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clickAnimation.setDuration(150);
        clickAnimation.setAnimationListener(itemState);
        progressDialog = new ProgressDialog(this);
        handler = new FlowHandler(this);
        receiver = new CardFlowReceiver(this);
        // The filter covers HistoryWnd's service actions plus the start and end of the rate
        // download, all handled by the one receiver.
        android.content.IntentFilter filter = HistoryWnd.getServiceFilter();
        filter.addAction(aDLLiteService.ACTION_DOWNLOAD_DB_START);
        filter.addAction(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
        HistoryWnd.registerServiceReceiver(this, receiver, filter);
        // handler must exist before this call, since reloadData sends it a message.
        reloadData();
        // The queue is filled first; once bound, onServiceConnected calls processNext.
        aDLLiteService.bindDownloadService(this, this);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        aDLLiteService.unbindDownloadService(this, this);
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        inBackground = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        if (needRestart) {
            needRestart = false;
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.card_flow_refresh, 0, R.string.card_flow_refresh);
        menu.add(0, R.id.card_flow_settings, 0, R.string.card_flow_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.card_flow_refresh) {
            reload();
        } else if (item.getItemId() == R.id.card_flow_settings) {
            startActivity(new Intent(this, PrefActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        liteService = LiteService.Stub.asInterface(service);
        // Binding is what lets the queued pairs start loading.
        processNext();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        liteService = null;
    }

    /** Downloads the rates; CardFlowReceiver shows the progress and the result. */
    public void reload() {
        // No service or a download already running: the call is ignored.
        if (liteService == null || isUpdating) {
            return;
        }
        isUpdating = true;
        try {
            liteService.downloadDatabase(cardSettings.updateTime);
        } catch (RemoteException e) {
            // Only a failed call clears the flag; after a successful one it stays set and further
            // reload calls return at once until it is cleared.
            isUpdating = false;
        }
    }

    /** Drops the cards and queues the pairs of the base currency with each tracked one again. */
    public void reloadData() {
        CurrencyApplication app = CurrencyApplication.getInstance2();
        cardSettings = app.getSessionState();
        CurrencyPrefs prefs = app.getCurrencyConfig();
        // A new list instead of clear, so anything holding the old list keeps it unchanged.
        cachedResult = new ArrayList<>();
        cards.clear();
        pendingKeys.clear();
        pendingValues.clear();
        // One pair per tracked code: base EUR with codes USD and GBP gives keys EUR, EUR and
        // values USD, GBP.
        for (String code : prefs.currencyCodes) {
            pendingKeys.add(prefs.currencyCode);
            pendingValues.add(code);
        }
        // The queue runs once the service is bound, or when its current run ends.
        handler.sendEmptyMessage(800);
    }

    public void refreshViews() {
        adapter.notifyDataSetChanged();
    }

    /** Asks FlowHandler for the next pair; with none left the waiting state ends. */
    public void processNext() {
        if (pendingKeys.isEmpty()) {
            setWaiting(false);
        } else {
            handler.sendEmptyMessage(801);
        }
    }

    public void setWaiting(boolean waiting) {
        findViewById(R.id.card_flow_waiting).setVisibility(waiting ? View.VISIBLE : View.GONE);
    }

    /** Adds the pair's card, drawn from the card layout; select moves the flow to it. */
    public void addCard(String from, String to, HistoryEntry entry, boolean select) {
        // Inflated with no parent; the exact measure below sets its size.
        View card = getLayoutInflater().inflate(R.layout.card_flow_item, null);
        ((TextView) card.findViewById(R.id.card_pair)).setText(getString(R.string.card_pair, from, to));
        // Takes the last value of the history; entry.lasts must not be empty.
        double last = entry.lasts.get(entry.lasts.size() - 1);
        ((TextView) card.findViewById(R.id.card_rate)).setText(RateSet.formatRate(cardSettings.getRate(from, to, last)));
        CurveView curve = card.findViewById(R.id.curve);
        curve.axisEnabled = false;
        curve.touchDisabled = true;
        curve.setModel(new HistoryWnd.HistoryModel(entry));
        int width = DisplayUtils.dipToPxRounded(220), height = DisplayUtils.dipToPxRounded(180);
        // A view never attached to a window has no size until it is measured and laid out, so both
        // are done at 220 by 180 dp before drawing.
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        // Entry and bitmap are appended together to keep the two lists aligned.
        cachedResult.add(entry);
        cards.add(bitmap);
        refreshViews();
        if (select) {
            // The new card is the last one, at index cards.size() - 1.
            coverFlow.setSelection(cards.size() - 1);
        }
    }

    /** A downloaded entry becomes the card of the pair that was asked for. */
    public void showResult(String from, String to, HistoryEntry entry, boolean select) {
        // Accepted only while a download is running and the entry matches the asked pair and day
        // count; an entry of 30 days while baseAmount is 14 is dropped.
        if (serviceBusy && entry.num == baseAmount && entry.from.equals(from) && entry.to.equals(to)) {
            addCard(from, to, entry, select);
        }
    }

    /** A service run ended: go on with the next pair. */
    public void onLiteServiceFinished() {
        serviceBusy = false;
        processNext();
    }

    public void onResultError() {
        // The failure message shows only for a running download, but the queue always goes on.
        if (serviceBusy) {
            showMessage(getString(R.string.card_failed, fromCurrency, toCurrency));
        }
        onLiteServiceFinished();
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
