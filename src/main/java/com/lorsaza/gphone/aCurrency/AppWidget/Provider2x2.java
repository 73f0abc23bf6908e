package com.lorsaza.gphone.aCurrency.AppWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.srvc.AutoDownloadWorker;

/**
 * The 2x2 home-screen widget: a currency pair with its rate, converted amount and 14-day curve,
 * drawn offscreen by CurrencyWidgetRenderer from the config that Configure2x2 saves.
 */
public class Provider2x2 extends AppWidgetProvider {
    public static final int HISTORY_DAYS = 14;

    public static int[] getWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Provider2x2.class));
    }

    public static boolean hasWidgets(Context context) {
        int[] ids = getWidgetIds(context);
        return ids != null && ids.length > 0;
    }

    public static void updateWidget(Context context, AppWidgetManager manager, int widgetId,
            WidgetPrefs.WidgetConfig config, boolean err) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x2);
        CurrencyWidgetRenderer.drawWidget(context, views, config, err);
        manager.updateAppWidget(widgetId, views);
    }

    public static void updateAll(Context context, boolean err) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int id : getWidgetIds(context)) {
            updateWidget(context, manager, id, WidgetPrefs.loadConfig(context, id, 1024), err);
        }
    }

    /**
     * The periodic refresh, from the background: each widget's history for its curve, through the
     * job service. The rates, when out of date, are queued once by Provider.update, which runs
     * first. DownloadCallback redraws the widgets as each download ends.
     */
    public static void update(Context context) {
        for (int id : getWidgetIds(context)) {
            WidgetPrefs.WidgetConfig config = WidgetPrefs.loadConfig(context, id, 1024);
            Intent intent = new Intent(DownloadJobService.ACTION_HISTORY);
            intent.putExtra("fc", config.baseCurrency);
            intent.putExtra("tc", config.targetCurrency);
            intent.putExtra("hd", HISTORY_DAYS);
            DownloadJobService.enqueue(context, intent);
        }
    }

    /**
     * A newly configured widget, from its configure screen: the rates when they are out of date
     * and the pair's history, through the started download service.
     */
    public static void requestUpdate(Context context, int widgetId) {
        WidgetPrefs.WidgetConfig config = WidgetPrefs.loadConfig(context, widgetId, 1024);
        DownloadService.prepare(context);
        if (CurrencyApplication.getInstance2().isSessionExpired()) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("dt", 1);
            context.startService(intent);
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("dt", 2);
        intent.putExtra("fc", config.baseCurrency);
        intent.putExtra("tc", config.targetCurrency);
        intent.putExtra("hd", HISTORY_DAYS);
        context.startService(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        for (int id : ids) {
            updateWidget(context, manager, id, WidgetPrefs.loadConfig(context, id, 1024), false);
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
