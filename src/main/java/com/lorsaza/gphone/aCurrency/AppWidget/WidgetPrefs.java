/*
 * Stores each widget's settings in a private shared preferences file, one key per field built from
 * a short prefix plus the widget id, e.g. "fc42" for the base currency of widget 42. saveConfig
 * and removeConfig handle the same eight keys. loadConfig reads them back with defaults, and
 * syncWidgets moves configs from old ids to new ones. WidgetConfig is the mutable holder passed
 * between these methods and the renderers.
 */
package com.lorsaza.gphone.aCurrency.AppWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;

import java.util.Objects;

import unnamed.CurrencyPrefs;
import unnamed.SharedPrefsCompat;

public final class WidgetPrefs {
    private static final String KEY_FROM_CURRENCY = "fc";
    private static final String KEY_TO_CURRENCY = "tc";
    private static final String KEY_CONVERTED_VALUE = "cv";
    private static final String KEY_DT_UPDATE = "dt";
    private static final String KEY_REFRESH_TIME = "tm";
    private static final String KEY_COLOR_ID = "cid";
    private static final String KEY_COLOR_VALUE = "cve";
    private static final String KEY_DIR_SWAPPED = "si";
    private static final String PREFS_NAME = "pref_widget";

    /**
     * Settings of one widget: time selects the layout style, color tints the currency codes,
     * textColor tints the values, and isStale reads updatedAt as seconds.
     */
    public static final class WidgetConfig {
        public int widgetId;
        public String baseCurrency;
        public String targetCurrency;
        public float rate;
        public int time;
        public long updatedAt;
        public int color;
        public int textColor;
        public boolean swapped;

        public WidgetConfig(int widgetId) {
            this.widgetId = widgetId;
        }

        public boolean isStale() {
            // A config is stale once 14400 seconds (four hours) have passed since updatedAt; with
            // the default updatedAt of 0, a config that has never been saved is always stale.
            final long nowSec = System.currentTimeMillis() / 1000;
            Objects.requireNonNull(CurrencyApplication.getInstance2());
            final long STALE_SEC = 14400;
            return (nowSec - updatedAt) >= STALE_SEC;
        }
    }

    /**
     * Writes all eight fields through one editor and hands that editor to
     * SharedPrefsCompat.applyOrCommit.
     */
    public static void saveConfig(Context context, WidgetConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_FROM_CURRENCY + config.widgetId, config.baseCurrency);
        editor.putString(KEY_TO_CURRENCY + config.widgetId, config.targetCurrency);
        editor.putFloat(KEY_CONVERTED_VALUE + config.widgetId, config.rate);
        editor.putLong(KEY_DT_UPDATE + config.widgetId, config.updatedAt);
        editor.putInt(KEY_REFRESH_TIME + config.widgetId, config.time);
        editor.putInt(KEY_COLOR_ID + config.widgetId, config.color);
        editor.putInt(KEY_COLOR_VALUE + config.widgetId, config.textColor);
        editor.putBoolean(KEY_DIR_SWAPPED + config.widgetId, config.swapped);
        SharedPrefsCompat.applyOrCommit(editor);
    }

    /**
     * Missing keys get defaults: the base is the app's own currency code, and the target is the
     * first saved code, else USD when that base code is EUR, else EUR. The remaining defaults are
     * rate 1, updatedAt 0, the given time, code color 0xFFFFFF00, white text, and not swapped.
     */
    public static WidgetConfig loadConfig(Context context, int widgetId, int defaultTime) {
        WidgetConfig config = new WidgetConfig(widgetId);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        CurrencyPrefs currencyPrefs = CurrencyApplication.getInstance2().getCurrencyConfig();

        config.baseCurrency = prefs.getString(KEY_FROM_CURRENCY + config.widgetId, currencyPrefs.currencyCode);
        String defaultTarget = "EUR";
        if (currencyPrefs.currencyCodes.size()>0) {
            defaultTarget = currencyPrefs.currencyCodes.get(0);
        } else if (currencyPrefs.currencyCode.equals("EUR")) {
            defaultTarget = "USD";
        }
        config.targetCurrency = prefs.getString(KEY_TO_CURRENCY + config.widgetId, defaultTarget);
        config.rate = prefs.getFloat(KEY_CONVERTED_VALUE + config.widgetId, 1);
        config.updatedAt = prefs.getLong(KEY_DT_UPDATE + config.widgetId, 0);
        config.time = prefs.getInt(KEY_REFRESH_TIME + config.widgetId, defaultTime);
        config.color = prefs.getInt(KEY_COLOR_ID + config.widgetId, 0xFFFFFF00);
        config.textColor = prefs.getInt(KEY_COLOR_VALUE + config.widgetId, 0xFFFFFFFF);
        config.swapped = prefs.getBoolean(KEY_DIR_SWAPPED + config.widgetId, false);
        return config;
    }

    public static void removeConfig(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(KEY_FROM_CURRENCY + widgetId);
        editor.remove(KEY_TO_CURRENCY + widgetId);
        editor.remove(KEY_CONVERTED_VALUE + widgetId);
        editor.remove(KEY_DT_UPDATE + widgetId);
        editor.remove(KEY_REFRESH_TIME + widgetId);
        editor.remove(KEY_COLOR_ID + widgetId);
        editor.remove(KEY_COLOR_VALUE + widgetId);
        editor.remove(KEY_DIR_SWAPPED + widgetId);
        SharedPrefsCompat.applyOrCommit(editor);
    }

    /**
     * Update old widget IDs with active valid one.
     */
    public static void syncWidgets(Context context, int[] oldWidgetIds, int[] validWidgetids) {
        final int len = oldWidgetIds.length;
        // Every old config is loaded before any save, so writing to a new id that equals another
        // old id cannot overwrite a config that has not been read yet.
        SparseArray<WidgetConfig> oldMap = new SparseArray<WidgetConfig>();
        for (int oldId : oldWidgetIds) {
            oldMap.put(oldId, loadConfig(context, oldId, 4));
        }
        // Ids are paired by position, so validWidgetids must be at least as long as oldWidgetIds;
        // e.g. old {5, 6} and valid {8, 9} copy 5 to 8 and 6 to 9.
        for (int i=0; i<len; ++i) {
            WidgetConfig config = oldMap.get(oldWidgetIds[i]);
            config.widgetId = validWidgetids[i];
            saveConfig(context, config);
        }

        // Removes keys only for old ids that do not appear among the valid ids, so an id reused in
        // the new list keeps the config just saved under it.
        for (int i=0; i<len; ++i) {
            int oldId = oldMap.keyAt(i);
            boolean found = false;
            for (int validId : validWidgetids) {
                if (validId == oldId) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                removeConfig(context, oldId);
            }
        }
    }
}
