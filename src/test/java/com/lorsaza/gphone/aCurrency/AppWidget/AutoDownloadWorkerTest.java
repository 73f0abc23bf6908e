package com.lorsaza.gphone.aCurrency.AppWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.startup.InitializationProvider;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The widgets' periodic refresh on WorkManager ("auto_dl_widget"). */
@RunWith(RobolectricTestRunner.class)
public class AutoDownloadWorkerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    private List<WorkInfo> work() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(AutoDownloadWorker.TAG).get();
    }

    private void setHours(String hours) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widget_auto_update", hours).commit();
    }

    @Test
    public void refreshRunsEveryChosenPeriodWithANetwork() throws Exception {
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(Provider.class, R.layout.widget_currency_time_slogan15);
        setHours("3");
        AutoDownloadWorker.start(context, true);

        List<WorkInfo> infos = work();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        String id = infos.get(0).getId().toString();
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id)).get();
        assertEquals(TimeUnit.HOURS.toMillis(3), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        setHours("0");
        AutoDownloadWorker.start(context, true);
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
    }

    @Test
    public void noRefreshWithoutWidgets() throws Exception {
        setHours("3");
        AutoDownloadWorker.start(context, true);
        for (WorkInfo info : work()) {
            assertTrue(info.getState().isFinished());
        }
    }
}
