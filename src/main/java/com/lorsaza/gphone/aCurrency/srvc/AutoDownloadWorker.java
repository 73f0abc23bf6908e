package com.lorsaza.gphone.aCurrency.srvc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.lorsaza.gphone.aCurrency.AppWidget.Provider;
import com.lorsaza.gphone.aCurrency.AppWidget.Provider2x2;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.base.work.blBaseWorker;

import java.util.concurrent.TimeUnit;

import unnamed.Log2;

/**
 * The widgets' periodic refresh: while a widget exists and the settings give an interval, it runs
 * every PrefActivity.getInterval hours with a network and updates both widget kinds.
 */
public final class AutoDownloadWorker extends blBaseWorker {
    public static final String TAG = "auto_dl_widget";

    public AutoDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Schedules the refresh, or cancels it when no widget is left or the interval is 0. A
     * scheduled refresh is kept as it is, unless replace asks for the current interval.
     */
    public static void start(Context context, boolean replace) {
        WorkManager workManager = WorkManager.getInstance(context);
        final long nInterval = PrefActivity.getInterval(context); // in hour
        if ((!Provider.hasWidgets(context) && !Provider2x2.hasWidgets(context)) || nInterval <= 0) {
            workManager.cancelUniqueWork(TAG);
            Log2.log(context, "auto download: no task");
            return;
        }
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(AutoDownloadWorker.class,
                nInterval, TimeUnit.HOURS).addTag(TAG).setConstraints(constraints).build();
        workManager.enqueueUniquePeriodicWork(TAG,
                replace ? ExistingPeriodicWorkPolicy.UPDATE : ExistingPeriodicWorkPolicy.KEEP, request);
        Log2.log(context, "auto download: submit task on every " + nInterval + "h");
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Log2.log(context, "auto download: run " + TAG);
        Provider.update(context);
        Provider2x2.update(context);
        return Result.success();
    }
}
