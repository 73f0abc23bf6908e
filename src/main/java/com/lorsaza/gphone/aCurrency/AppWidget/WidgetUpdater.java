/*
 * Refreshes one widget through RemoteViews, as a Runnable that can be posted or run directly. run
 * loads the widget's saved config, picks a layout by its style value, applies updateViews and
 * pushes the views to the AppWidgetManager. updateViews sets the flags and two text lines from the
 * session rates, saves the config with the rates' update time, and shows an error or stale icon.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.Signature;
import android.view.View;
import android.widget.RemoteViews;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.R;

import unnamed.AppUtil;
import unnamed.PackageUtils;
import unnamed.RateSet;

public class WidgetUpdater implements Runnable {
    public final Context context;
    public final AppWidgetManager manager;
    public final int widgetId;
    /**
     * When true, run draws the network error state instead of values.
     */
    public final boolean err;

    public WidgetUpdater(Context context, AppWidgetManager manager, int widgetId, boolean err) {
        this.context = context;
        this.manager = manager;
        this.widgetId = widgetId;
        this.err = err;
    }

    /**
     * Redraws one 1x1 widget from its saved config, in the layout of its gallery style.
     */
    @Override
    public void run() {
        WidgetPrefs.WidgetConfig config = WidgetPrefs.loadConfig(context, widgetId, 4);
        // A style that positionOf does not find (a negative result) falls back to the last layout
        // in layoutIds.
        int position = Configure1x1.positionOf(config.time);
        int layoutId = Configure1x1.layoutIds[position < 0 ? Configure1x1.layoutIds.length - 1 : position];
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        updateViews(context, views, config, err);
        manager.updateAppWidget(widgetId, views);
    }

    /**
     * In the err case it blanks the first line, shows the network error in the second and returns
     * before the config is saved, so updatedAt keeps its old value.
     */
    public static void updateViews(Context context, RemoteViews updateViews, WidgetPrefs.WidgetConfig config, boolean err) {
        updateViews.setImageViewResource(R.id.appWidget2FromFlag, AppUtil.getDrawableId(context, config.baseCurrency));
        updateViews.setImageViewResource(R.id.appWidget2ToFlag, AppUtil.getDrawableId(context, config.targetCurrency));

        if (err) {
            updateViews.setTextViewText(R.id.appWidgetFromValue, "");
            updateViews.setTextViewText(R.id.appWidgetToValue, context.getResources().getText(R.string.network_error));
            updateViews.setTextColor(R.id.appWidgetToValue, config.textColor);
            updateViews.setViewVisibility(R.id.appWidget2WarnIcon, View.VISIBLE);
            updateViews.setImageViewResource(R.id.appWidget2WarnIcon, R.drawable.err);
            return;
        }

        RateSet rates = CurrencyApplication.getInstance2().getSessionState();
        // updatedAt is set from the rates' update time before the stale check below, so staleness
        // measures the age of the rates.
        config.updatedAt = rates.updateTime;
        WidgetPrefs.saveConfig(context, config);
        boolean showCurrencySymbol = PrefActivity.isShowCurrencySymbol(context);
        int fractionDigits = PrefActivity.getMaxFractionDigits(context);
        // The first line shows config.rate converted from base to target and formatted in the
        // target currency.
        final double convertedValue = rates.convert(config.baseCurrency, config.targetCurrency, config.rate);
        CharSequence fromText = RateSet.formatAmount(config.targetCurrency, convertedValue, showCurrencySymbol, fractionDigits);
        updateViews.setTextViewText(R.id.appWidgetFromValue, fromText);
        updateViews.setTextColor(R.id.appWidgetFromValue, config.textColor);
        CharSequence toText;
        // Swapped shows the reverse conversion in the base currency; otherwise the second line
        // shows the base-to-target unit rate.
        if (config.swapped) {
            final double toValue = rates.convert(config.targetCurrency, config.baseCurrency, config.rate);
            toText = RateSet.formatAmount(config.baseCurrency, toValue, showCurrencySymbol, fractionDigits);
        } else {
            double rate = rates.getRate(config.baseCurrency, config.targetCurrency);
            toText = RateSet.formatRate(rate);
        }
        updateViews.setTextViewText(R.id.appWidgetToValue, toText);
        updateViews.setTextColor(R.id.appWidgetToValue, config.textColor);

        if (config.isStale()) {
            updateViews.setViewVisibility(R.id.appWidget2WarnIcon, View.VISIBLE);
            updateViews.setImageViewResource(R.id.appWidget2WarnIcon, R.drawable.stale);
        } else {
            updateViews.setViewVisibility(R.id.appWidget2WarnIcon, View.INVISIBLE);
        }

        // Values are blanked when the app is not signed with the expected key
        Signature sig = PackageUtils.getSigningSignature(context);
        // Same fixed hash check as in CurrencyWidgetRenderer; because it runs last, it blanks both
        // texts set above while flags and the icon stay.
        if (sig == null || sig.hashCode() != -1105923880) {
            updateViews.setTextViewText(R.id.appWidgetFromValue, "");
            updateViews.setTextViewText(R.id.appWidgetToValue, "");
        }
    }
}
