package com.lorsaza.gphone.aCurrency.AppWidget;

import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.FreeCurrencyDownloader;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BroadcastSender;
import unnamed.Log2;

/**
 * The downloader's listener for the widgets' two download services. A finished download reloads
 * the rates or caches the history, tells the app, redraws the widgets and hands the service its
 * next task: DownloadService pops its queue, DownloadJobService's waiting job goes on.
 */
public final class DownloadCallback implements FreeCurrencyDownloader.Listener {
    public final DownloadService service;
    public final DownloadJobService jobService;

    public DownloadCallback(DownloadService service) {
        this.service = service;
        this.jobService = null;
    }

    public DownloadCallback(DownloadJobService jobService) {
        this.service = null;
        this.jobService = jobService;
    }

    @Override
    public void onProgress(String log) {
    }

    /**
     * type 1 is the rate database, 2 a history; code 0 is new data, 1 the database already up to
     * date, anything else an error with data as its message.
     */
    @Override
    public void onFinished(int type, int code, String data, String header) {
        Context context = service != null ? service : jobService;
        CurrencyApplication app = CurrencyApplication.getInstance2();
        boolean err = code != 0 && code != 1;
        Log2.log(context, "wdgt d/l finished: type " + type + ", code " + code);
        if (type == 1) {
            if (code == 0) {
                app.getSessionState().attach(context);
            }
            Intent i = new Intent(aDLLiteService.ACTION_DOWNLOAD_DB_FINISHED);
            i.setPackage(context.getPackageName());
            BroadcastSender.send(context, i);
            Provider.updateAll(context, err);
            Provider2x2.updateAll(context, err);
        } else if (type == 2) {
            String fc, tc;
            int hd;
            if (service != null) {
                DownloadService.HistoryTask task = (DownloadService.HistoryTask) service.queue.getFirst();
                fc = task.fromCurrency;
                tc = task.toCurrency;
                hd = task.historyDays;
            } else {
                fc = jobService.fromCurrency;
                tc = jobService.toCurrency;
                hd = jobService.historyDays;
            }
            if (code == 0) {
                try {
                    app.bus.fromJson(context, new JSONObject(data));
                } catch (JSONException e) {
                    Log2.logError(context, "wdgt d/l history: bad reply", e);
                }
            }
            Intent i = new Intent(service != null ? DownloadService.ACTION_HISTORY_FINISHED
                    : DownloadJobService.ACTION_HISTORY_FINISHED);
            i.setPackage(context.getPackageName());
            i.putExtra("hfc", fc);
            i.putExtra("htc", tc);
            i.putExtra("hd", hd);
            BroadcastSender.send(context, i);
            Provider2x2.updateAll(context, err);
        }

        if (service != null) {
            service.queue.removeFirst();
            service.busy = false;
            service.scheduleNext();
        } else {
            synchronized (jobService.busy) {
                jobService.busy.set(false);
                jobService.busy.notifyAll();
            }
        }
    }
}
