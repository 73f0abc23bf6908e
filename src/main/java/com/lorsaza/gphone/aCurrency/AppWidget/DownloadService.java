/*
 * Foreground service that runs widget downloads one after another from an in-memory queue. Type 1
 * tasks refresh the rate database and type 2 tasks fetch a currency pair's history for a day
 * count. onStart turns each start intent's extras into a task, dropping duplicates already queued,
 * and scheduleNext starts the head task unless a download is running. A static wake lock taken by
 * prepare keeps the device awake until onDestroy releases it. When the queue is empty the service
 * stops itself after a 30 second delay unless new work arrives.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.aCurrency.aDLLiteService;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.FreeCurrencyDownloader;
import com.lorsaza.gphone.aCurrency.R;

import java.util.LinkedList;

import unnamed.AppUtil;
import unnamed.BroadcastSender;
import unnamed.ForegroundService;
import unnamed.Log2;
import unnamed.NotificationChannels;
import unnamed.PackageManagerHolder;
import unnamed.WindowAttrUtil;

public final class DownloadService extends ForegroundService {
    /**
     * These names append the suffix directly to the class name with no dot, so they differ from
     * DownloadJobService's action strings.
     */
    public static final String ACTION_HISTORY_START;
    public static final String ACTION_HISTORY_FINISHED;

    public static final String WAKE_LOCK_TAG;
    /**
     * Shared by all instances and created lazily under the class lock by sharedWakeLock.
     */
    public static PowerManager.WakeLock wakeLock = null;

    /**
     * Queue entry whose type selects the work: 1 for a database download, 2 for a history
     * download.
     */
    public static class Task2 {
        public final int type;
        public Task2(int t) { type = t; }
    }

    public static final class DbTask extends Task2 {
        public DbTask() {
            super(1);
        }
    }

    public static final class HistoryTask extends Task2 {
        public final int historyDays;
        public final String fromCurrency, toCurrency;

        public HistoryTask(String fc, String tc, int hd) {
            super(2);
            fromCurrency = fc;
            toCurrency = tc;
            historyDays = hd;
        }
    }

    public Handler handler;
    public LinkedList<Task2> queue;
    public FreeCurrencyDownloader downloader = null;
    /**
     * True from the start of a download request; while it is set, scheduleNext leaves the queue
     * untouched.
     */
    public boolean busy = false;

    static {
        String c = DownloadService.class.getName();
        ACTION_HISTORY_START = c + "DownloadHistoryStart";
        ACTION_HISTORY_FINISHED = c + "DownloadHistoryFinished";

        WAKE_LOCK_TAG = c + ".Static";
    }

    /**
     * Holds the shared wake lock, so the device stays awake from the request until onDestroy
     * releases it. Callers run this before they start the service.
     */
    public static void prepare(Context context) {
        synchronized (DownloadService.class) {
            // Uses the application context so the lock does not depend on the caller's context.
            sharedWakeLock(context.getApplicationContext()).acquire();
        }
    }

    /** The shared wake lock, created if absent; called under the class lock. */
    private static PowerManager.WakeLock sharedWakeLock(Context context) {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            // Not reference counted, so any number of acquire calls from prepare are undone by the
            // single release in onDestroy.
            wakeLock.setReferenceCounted(false);
        }
        return wakeLock;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate() {
        // Tapping the notification opens the application's target activity class.
        Intent it = new Intent(this, CurrencyApplication.getInstance2().targetClass);
        // Setting the intent's own URI as its data gives it a distinct data value for
        // pending-intent matching.
        it.setData(Uri.parse(it.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent onIt = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, 
            NotificationChannels.ensureChannel(this, "bl_run_job", null));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(R.string.info_service_downloading));
        builder.setContentIntent(onIt);
        builder.setColor(WindowAttrUtil.resolveColor(this, ContextCompat.getColor(this, R.color.notify_color)));
        builder.setOnlyAlertOnce(true);
        // Minimum priority with secret visibility keeps the downloading notification low-key and
        // off the lock screen.
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setWhen(System.currentTimeMillis());
        Notification n = builder.build();
        // The id and notification are assigned before super.onCreate runs.
        foregroundId = 101;
        foregroundNotification = n;

        super.onCreate();

        queue = new LinkedList<>();
        // Message 1 is the delayed stop request; it stops the service only if the queue is still
        // empty when it arrives.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (queue.size() <= 0) {
                        stopSelf();
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            PowerManager.WakeLock local;

            synchronized (DownloadService.class) {
                // Fetches or creates the shared lock under the class lock, then releases it;
                // exceptions during release are ignored.
                local = sharedWakeLock(this);
            }

            local.release();
        }
        catch (Exception ex) {}
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no task, so nothing is queued.
        if (intent == null) {
            return;
        }
        final Bundle extras = intent.getExtras();
        if (null != extras) {
            // The task type comes from the "dt" extra; a missing value reads as 0 and matches
            // neither branch.
            final int type = extras.getInt("dt");
            if (type == 1) {
                // At most one database task is queued at a time; a second request is ignored while
                // one is pending.
                for (Task2 task : queue) {
                    if (task.type == 1) {
                        return;
                    }
                }

                DbTask task = new DbTask();
                queue.add(task);
                scheduleNext();
            }
            else if (type == 2) {
                // stop when the package check does not match
                if (PackageManagerHolder.isCheckRequired() && 
                    AppUtil.sha1Hex(PackageManagerHolder.getSignature(this)).hashCode() != 559284713) {
                    // History requests are stopped for this start id when the package check is
                    // required and the hash of the signature's SHA-1 hex differs from the expected
                    // value.
                    stopSelf(startId);
                    return;
                }
                final String fc = extras.getString("fc");
                final String tc = extras.getString("tc");
                final int hd = extras.getInt("hd");

                // A history task is a duplicate only when the day count and both currency codes
                // match a queued one.
                for (Task2 task : queue) {
                    if (task.type == 2) {
                        HistoryTask historyTask = (HistoryTask) task;
                        if (historyTask.historyDays == hd && historyTask.fromCurrency.equals(fc)
                            && historyTask.toCurrency.equals(tc)) {
                            return;
                        }
                    }
                }

                HistoryTask task = new HistoryTask(fc, tc, hd);
                queue.add(task);
                scheduleNext();
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which onStart queues again.
        return START_REDELIVER_INTENT;
    }

    public final void scheduleNext() {
        // A running download blocks new starts; the queue is only advanced once busy is false
        // again.
        if (busy) {
            return;
        }
        // An empty queue replaces any pending stop message with a fresh 30 second one, so each
        // time the queue drains the countdown starts over.
        if (queue.size() <= 0) {
            handler.removeMessages(1);
            // stop this service after 30 secs.
            handler.sendEmptyMessageDelayed(1, 30 * 1000);
            return;
        }
        // The head task stays in the queue while its download runs; it is only removed here when
        // the request fails to start.
        Task2 task = queue.getFirst();
        if (task.type == 1) {
            long rateTime = CurrencyApplication.getInstance2().getSessionState().updateTime;
            Log2.log(this, "wdgt d/l db start");
            busy = true;
            if (null == downloader) {
                downloader = new FreeCurrencyDownloader(this);
                downloader.listener = new DownloadCallback(this);
            }
            // A request that does not start drops its task and moves straight to the next one,
            // clearing busy first so the recursive call can proceed.
            if (!downloader.requestFreeCurrency(rateTime)) {
                busy = false;
                queue.removeFirst();
                scheduleNext();
                return;
            }
            // The database start broadcast uses aDLLiteService's action, limited to this package.
            Intent i = new Intent(aDLLiteService.ACTION_DOWNLOAD_DB_START);
            i.setPackage(getPackageName());
            BroadcastSender.send(this, i);
        }
        else if (task.type == 2) {
            HistoryTask h = (HistoryTask) task;
            final String fc = h.fromCurrency;
            final String tc = h.toCurrency;
            final int hd = h.historyDays;
            Log2.log(this, "wdgt d/l history " + fc + "/" + tc + ":" + hd);
            busy = true;
            if (null == downloader) {
                downloader = new FreeCurrencyDownloader(this);
                downloader.listener = new DownloadCallback(this);
            }
            if (!downloader.requestFreeCurrencyHistory(fc, tc, -1, hd)) {
                busy = false;
                queue.removeFirst();
                scheduleNext();
                return;
            }
            Intent i = new Intent(ACTION_HISTORY_START);
            i.setPackage(getPackageName());
            i.putExtra("hfc", fc);
            i.putExtra("htc", tc);
            i.putExtra("hd", hd);
            BroadcastSender.send(this, i);
        }
    }
}
