/*
 * Bound background service that hosts currency downloads and reports their progress by broadcasts
 * limited to the app's own package. Clients bind through bindDownloadService and talk to the stub
 * binder. The downloader's callback writes the outcome into the public fields here and calls
 * finishDbDownload or the broadcast helpers. The bound flag is set on bind and rebind and cleared
 * on unbind, and it decides who stops the service. An unbind with no download running stops the
 * service at once, while a download that ends with no client bound stops it then. On rebind during
 * a download, the start broadcasts are repeated so the new client learns the current state.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.BaseService;
import unnamed.BroadcastSender;
import unnamed.Log2;

public final class aDLLiteService extends BaseService {
    public aDLLiteService(){
        super();
        binder = new LiteServiceBinder(this);
        downloadTask = null;
        errorMessage = null;
        historyData = null;
        succeeded = false;
        upToDate = false;
        dbMode = false;
        pendingSource = null;
    }

    public static final String ACTION_DOWNLOAD_START = aDLLiteService.class.getName() + ".DownloadStart";
    public static final String ACTION_DOWNLOAD_DB_START = aDLLiteService.class.getName() + ".DownloadDBStart";
    public static final String ACTION_DOWNLOAD_DB_FINISHED = aDLLiteService.class.getName() + ".DownloadDBFinished";
    public static final String ACTION_DOWNLOAD_HISTORY_START = aDLLiteService.class.getName() + ".DownloadHistoryStart";
    public static final String ACTION_DOWNLOAD_HISTORY_FINISHED = aDLLiteService.class.getName() + ".DownloadHistoryFinished";
    public static final String ACTION_DOWNLOAD_STATUS_CHANGED = aDLLiteService.class.getName() + ".DownloadStatusChanged";
    public LiteService.Stub binder;
    public FreeCurrencyDownloader downloadTask;
    /**
     * True while a download runs; it keeps an unbound service alive and makes a rebind replay the
     * start broadcasts.
     */
    public boolean downloading;
    /**
     * Holds the latest progress text during a download and the failure message afterwards; null
     * after success.
     */
    public String errorMessage;
    public boolean succeeded;
    public String historyData;
    public boolean upToDate;
    /**
     * Chooses which start broadcast a rebind repeats: the database one when true, the history one
     * with its range when false.
     */
    public boolean dbMode;
    public String pendingSource;
    /**
     * History range and day count, echoed as extras hfc, htc and hd in both the history start and
     * finish broadcasts.
     */
    public String historyFrom;
    public String historyTo;
    public int historyDays;
    public boolean bound = false;

    /**
     * Shared end of a database download. A null error means success, and historyData is cleared in
     * either case.
     */
    public static void finishDbDownload(aDLLiteService svc, String error) {
        svc.errorMessage = error;
        svc.historyData = null;
        svc.succeeded = error == null;
        svc.downloading = false;
        Log2.log(svc, new StringBuilder("d/l db finished, ").append(svc.succeeded ? "succ" : "fail").toString());
        if (!svc.bound) {
            svc.stopSelf();
        }
    }

    /**
     * Returns false for a null connection or when binding throws, so callers can treat both cases
     * like a refused bind.
     */
    public static boolean bindDownloadService(Context ctx, ServiceConnection conn) {
        if (conn == null) {
            return false;
        }
        try {
            return ctx.bindService(
                    (new Intent()).setClass(ctx, aDLLiteService.class), conn,
                    Context.BIND_AUTO_CREATE
            );
        } catch (final Exception ignored) {
        }
        return false;
    }

    /**
     * A null connection is ignored, and unbinding errors such as a connection that was never bound
     * are swallowed.
     */
    public static void unbindDownloadService(Context ctx, ServiceConnection conn) {
        if (conn == null) {
            return;
        }
        try {
            ctx.unbindService(conn);
        } catch (final Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            downloadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        if (downloading) {
            sendActionBroadcast(ACTION_DOWNLOAD_START);
            if (dbMode) {
                sendActionBroadcast(ACTION_DOWNLOAD_DB_START);
            } else {
                sendHistoryBroadcast(ACTION_DOWNLOAD_HISTORY_START, historyFrom, historyTo, historyDays);
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        if (downloading) {
            // Returning true asks the system to call onRebind when a client binds again, which
            // replays the download state.
            return true;
        }
        stopSelf();
        return true;
    }

    public final void sendHistoryBroadcast(String action, String fromDate, String toDate, int duration) {
        Intent broadcast = (new Intent(action));
        // Restricting the broadcast to this package keeps it within the app.
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("hfc", fromDate);
        broadcast.putExtra("htc", toDate);
        broadcast.putExtra("hd", duration);
        BroadcastSender.send(this, broadcast);
    }

    public final void sendActionBroadcast(String action) {
        Intent broadcast = new Intent(action);
        broadcast.setPackage(getPackageName());
        BroadcastSender.send(this, broadcast);
    }
}
