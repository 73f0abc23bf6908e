package com.lorsaza.gphone.aCurrency.AppWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;

/**
 * The 1x1 home-screen widget: a currency pair with its converted amount and rate, drawn by
 * WidgetUpdater from the config that Configure1x1 saves.
 */
public class Provider extends AppWidgetProvider {
    public static int[] getWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Provider.class));
    }

    public static boolean hasWidgets(Context context) {
        int[] ids = getWidgetIds(context);
        return ids != null && ids.length > 0;
    }

    /**
     * Rates older than the session allows are downloaded first, and DownloadCallback redraws the
     * widgets when the download ends; otherwise they are redrawn now. The download goes through
     * the job service, which may be started from the background.
     */
    public static void update(Context context) {
        if (CurrencyApplication.getInstance2().isSessionExpired()) {
            DownloadJobService.enqueue(context, new Intent(DownloadJobService.ACTION_DB));
        } else {
            updateAll(context, false);
        }
    }

    public static void updateAll(Context context, boolean err) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int id : getWidgetIds(context)) {
            new WidgetUpdater(context, manager, id, err).run();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        for (int id : ids) {
            new WidgetUpdater(context, manager, id, false).run();
        }
    }

    @Override
    public void onEnabled(Context context) {
        AutoDownloadWorker.start(context, false);
    }

    @Override
    public void onDisabled(Context context) {
        AutoDownloadWorker.start(context, false);
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        for (int id : ids) {
            WidgetPrefs.removeConfig(context, id);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldIds, int[] newIds) {
        WidgetPrefs.syncWidgets(context, oldIds, newIds);
    }
}
