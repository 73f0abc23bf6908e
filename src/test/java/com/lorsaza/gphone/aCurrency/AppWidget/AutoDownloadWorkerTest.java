/*
 * Checks the app's WorkManager jobs. The widget refresh job is scheduled according to the
 * "widget_auto_update" preference and only while widgets exist. A package update raises a notice,
 * and a package suspend is logged. Work state is read back through WorkManager queries, and the
 * periodic request's details come from its WorkSpec in the work database. Each test begins with a
 * simulated process start, so the startup initializers have run.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.LogBuffer;
import unnamed.TestStores;

/** The widgets' periodic refresh on WorkManager ("auto_dl_widget"). */
@RunWith(RobolectricTestRunner.class)
public class AutoDownloadWorkerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        TestStores.startProcess(context);
    }

    private List<WorkInfo> work() throws Exception {
        // Looks the job up by its unique work name, the worker's TAG; the list is empty when
        // nothing has been enqueued.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(AutoDownloadWorker.TAG).get();
    }

    private void setHours(String hours) {
        // The preference is stored as a string of hours, and commit writes it synchronously so the
        // next start call sees it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widget_auto_update", hours).commit();
    }

    @Test
    public void refreshRunsEveryChosenPeriodWithANetwork() throws Exception {
        // A placed widget is required; noRefreshWithoutWidgets shows that nothing is enqueued
        // without one.
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(Provider.class, R.layout.widget_currency_time_slogan15);
        setHours("3");
        AutoDownloadWorker.start(context, true);

        List<WorkInfo> infos = work();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        String id = infos.get(0).getId().toString();
        // The DAO is queried on a separate thread because Room by default refuses database access
        // on the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        // A setting of "3" hours becomes a repeat interval of 10,800,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(3), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        // A setting of "0" cancels the existing job instead of leaving it enqueued.
        setHours("0");
        AutoDownloadWorker.start(context, true);
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
    }

    @Test
    public void noRefreshWithoutWidgets() throws Exception {
        setHours("3");
        AutoDownloadWorker.start(context, true);
        assertTrue(work().isEmpty());
    }

    @Test
    public void updateBringsTheNewVersionNotice() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("about_ver", 0).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        List<WorkInfo> infos = null;
        // Polls up to 500 times at 10 ms each, about five seconds in all. Each round idles the
        // main looper so the broadcast and the worker can progress, and polling stops once the
        // tagged work exists and has finished.
        for (int i = 0; i < 500 && (infos == null || infos.isEmpty() || !infos.get(0).getState().isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            infos = WorkManager.getInstance(context).getWorkInfosByTag("SelfPkgUpdatedWorker").get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        StatusBarNotification[] notices = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications();
        // The notice is expected under id 100, with the new-version text as its content.
        assertEquals(100, notices[0].getId());
        assertEquals(context.getString(R.string.pref_new_version), shadowOf(notices[0].getNotification()).getContentText().toString());
    }

    @Test
    public void suspendIsLogged() {
        TestStores.fresh(context);
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_SUSPENDED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The suspend broadcast is handled on the main looper, and its entry must be the last line
        // of the main log.
        assertTrue(LogBuffer.readMainLog(context).endsWith(" MY_PACKAGE_SUSPENDED\n"));
    }
}
