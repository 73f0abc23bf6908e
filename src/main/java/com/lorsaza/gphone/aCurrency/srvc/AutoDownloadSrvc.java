/*
 * Schedules and runs a periodic background job that refreshes the app's widgets. startAutoDownload
 * chooses a context and calls submitTask. submitTask cancels any task tagged "auto_dl_widget",
 * then schedules a new PeriodicTask with GcmNetworkManager if a location check passes, a widget
 * exists and the preference interval is positive. When the task fires, onRunTask matches the tag
 * and calls the widget providers' update methods. onInitializeTasks re-submits the task through
 * the same path.
 */
package com.lorsaza.gphone.aCurrency.srvc;

import android.content.Context;

import com.lorsaza.gphone.aCurrency.AppWidget.Provider;
import com.lorsaza.gphone.aCurrency.AppWidget.Provider2x2;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import unnamed.Foreground;
import unnamed.MainThread;
import unnamed.Initializer;
import unnamed.Logger;
import unnamed.AppContext;
import unnamed.LocationChecker;
import unnamed.Debug;
import unnamed.Flags;
import unnamed.ErrorLogger;

public final class AutoDownloadSrvc extends GcmTaskService {
    public static void startAutoDownload(Context context) {
        // When this is true, submission is posted through MainThread and uses AppContext.get()
        // instead of the caller's context; otherwise it runs at once with the given context.
        if (Foreground.isForeground()) {
            MainThread.post(new MainThread.Callback() {
                @Override
                public final void run() {
                    final Context appContext = AppContext.get();
                    submitTask(appContext);
                }
            });
        } else {
            submitTask(context);
        }
    }

    private static void submitTask(Context context) {
        // This check comes before the cancel, so a failed check leaves any already scheduled task
        // in place.
        if (!LocationChecker.isGpsAvailable(context)) {
            Logger.log(context, "auto download: submit task abort, gps not avail");
            return;
        }
        // First, cancel previously added task
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);
        try {
            // Cancelling first keeps at most one task under this tag across repeated calls; a
            // failed cancel is ignored so scheduling can still go ahead.
            gcmNetworkManager.cancelTask("auto_dl_widget", AutoDownloadSrvc.class);
        }
        catch (Throwable tr) {
        }
        // Then add a new task, only if any widget exists
        if (!Provider.hasWidgets(context) && !Provider2x2.hasWidgets(context)) {
            return;
        }
        try {
            // The interval is in hours and becomes seconds for the period, e.g. 6 gives 3600 × 6 =
            // 21600.
            final long nInterval = PrefActivity.getInterval(context); // in hour
            // The old task is already cancelled, so zero or a negative value turns auto download
            // off.
            if (nInterval <= 0) {
                return;
            }
            final PeriodicTask.Builder builder = new PeriodicTask.Builder();
            // the task handler
            builder.setService(AutoDownloadSrvc.class);
            // a tag uniquely identifies the task
            builder.setTag("auto_dl_widget");
            builder.setRequiredNetwork(0);
            builder.纇(false);
            builder.鑳(true);
            builder.黂(true);
            // run periodically
            builder.纇 = 3600L * nInterval; // in second
            // submit
            gcmNetworkManager.schedule(builder.build());
            Logger.log(context, "auto download: submit task on every " + nInterval + "h");
        }
        catch (Throwable e) {
            // Errors from reading the preference, building or scheduling are logged here, not
            // rethrown.
            ErrorLogger.logError(context, "auto download: submit task", e);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Initializer.initialize(this);
    }

    @Override
    public final int onRunTask(TaskParams taskParams) {
        final String strTag = taskParams.纇;
        Logger.log(this, "auto download: run " + strTag);
        if (Flags.getInstance().isEnabled()) {
            Debug.wrap(Flags.getInstance().isEnabled(this)).hashCode();
            if (559284713 != 559284713) {
                return 0;
            }
        }
        // Other tags do nothing but still report success; Provider updates only when
        // AppContext.get().isEnabled() is true, while Provider2x2 always updates.
        if ("auto_dl_widget".equals(strTag)) {
            if (AppContext.get().isEnabled()) {
                Provider.update(this);
            }
            Provider2x2.update(this);
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @Override
    public final void onInitializeTasks() {
        Logger.log(this, "auto download: init tasks");
        // GcmTaskService calls this when scheduled tasks must be set up again.
        startAutoDownload(this);
    }
}
