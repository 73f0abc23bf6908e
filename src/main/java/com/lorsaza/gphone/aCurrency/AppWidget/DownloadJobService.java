/*
 * Job-based downloader that handles two queued actions, one intent at a time: ACTION_DB refreshes
 * the rate database and ACTION_HISTORY fetches one currency pair's history. Each handler creates a
 * single FreeCurrencyDownloader on first use, wires it to a DownloadCallback, sets busy, starts
 * the request and broadcasts a start intent within this package. It then blocks on busy until it
 * turns false, so the job stays alive for the whole download. A request that does not start clears
 * busy and returns at once.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.aDLLiteService;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.FreeCurrencyDownloader;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BaseJobService;
import unnamed.BroadcastSender;
import unnamed.Log2;

public final class DownloadJobService extends BaseJobService {
    /**
     * Action names are the full class name plus a dotted suffix, e.g. the class name followed by
     * ".Db".
     */
    public static final String ACTION_HISTORY_START;
    public static final String ACTION_HISTORY_FINISHED;
    public static final String ACTION_DB;
    public static final String ACTION_HISTORY;

    /**
     * Created on first use and kept for later intents handled by this service instance.
     */
    public FreeCurrencyDownloader downloader = null;

    /**
     * Holds the pair and day count of the most recent history request; they are set before that
     * download starts.
     */
    public int historyDays;
    public String fromCurrency, toCurrency;

    /**
     * True while a started download is in progress; it also serves as the monitor that
     * handleIntent waits on.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);

    static {
        String c = DownloadJobService.class.getName();
        ACTION_HISTORY_START = c + ".DownloadHistoryStart";
        ACTION_HISTORY_FINISHED = c + ".DownloadHistoryFinished";
        ACTION_DB = c + ".Db";
        ACTION_HISTORY = c + ".History";
    }

    public static final int JOB_ID = 0x1001;

    /** Queues an ACTION_DB or ACTION_HISTORY work item. */
    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, DownloadJobService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();

        // Without the application instance there is no session state to read, so the work item is
        // dropped.
        if (null == CurrencyApplication.getInstance2()) {
            return;
        }

        if (ACTION_DB.equals(action)) {
            // The update time of the rates held now is passed to the downloader with the request.
            long rateTime = CurrencyApplication.getInstance2().getSessionState().updateTime;
            Log2.log(this, "wdgt d/l db start");
            if (null == downloader) {
                downloader = new FreeCurrencyDownloader(this);
                downloader.listener = new DownloadCallback(this);
            }
            boolean started = false;
            // Set before the request starts so that the flag is already up if the listener clears
            // it quickly.
            busy.set(true);
            // Only a request that starts sends the start broadcast and makes the handler wait; a
            // false return clears busy and ends the work item.
            if (downloader.requestFreeCurrency(rateTime)) {
                Intent i = new Intent(aDLLiteService.ACTION_DOWNLOAD_DB_START);
                i.setPackage(getPackageName());
                BroadcastSender.send(this, i);
                started = true;
            }
            else {
                busy.set(false);
            }
            // block until the download listener clears the busy flag
            if (started) {
                // The loop rechecks busy after each wake, so a spurious wakeup or an interrupt,
                // which is ignored, just resumes waiting; it only ends once busy is false.
                synchronized (busy) {
                    while (busy.get()) {
                        try {
                            busy.wait();
                        }
                        catch (InterruptedException e) {}
                    }
                }
            }
        }
        else if (ACTION_HISTORY.equals(action)) {
            // Missing extras give null codes and 0 days.
            String fc = intent.getStringExtra("fc");
            String tc = intent.getStringExtra("tc");
            int hd = intent.getIntExtra("hd", 0);
            fromCurrency = fc;
            toCurrency = tc;
            historyDays = hd;
            Log2.log(this, "wdgt d/l history " + fc + "/" + tc + ":" + hd);
            if (null == downloader) {
                downloader = new FreeCurrencyDownloader(this);
                downloader.listener = new DownloadCallback(this);
            }
            boolean started = false;
            busy.set(true);
            // The history request takes the from and to codes, -1 and the day count; a start
            // broadcasts the pair as hfc and htc with hd.
            if (downloader.requestFreeCurrencyHistory(fc, tc, -1, hd)) {
                Intent i = new Intent(ACTION_HISTORY_START);
                i.setPackage(getPackageName());
                i.putExtra("hfc", fc);
                i.putExtra("htc", tc);
                i.putExtra("hd", hd);
                BroadcastSender.send(this, i);
                started = true;
            }
            else {
                busy.set(false);
            }
            if (started) {
                synchronized (busy) {
                    while (busy.get()) {
                        try {
                            busy.wait();
                        }
                        catch (InterruptedException e) {}
                    }
                }
            }
        }
    }
}
