/*
 * Holds the currency selection, which is the target code list, base code, rate, auto-refresh flag
 * and last selected index, and writes it to the "pref3" shared preferences. The constructor
 * defaults to the locale's currency and broadcasts a list change with index -1. save replaces the
 * whole stored set with the current fields.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public final class CurrencyPrefs {

    public ArrayList<String> currencyCodes;
    public String currencyCode;
    public double rate;
    /** The pair shown the other way round (the SmartWatch 2 widgets). */
    public boolean reversed;
    public boolean autoRefresh;
    public int lastSelectedIndex;

    public CurrencyPrefs() {
        currencyCodes = new ArrayList<>(8);
        rate = 1;
        String code;
        try {
            // Currency.getInstance throws IllegalArgumentException when the locale has no
            // supported country, such as a language-only locale, and the catch then uses USD.
            final Currency cur = Currency.getInstance(Locale.getDefault());
            code = cur.getCurrencyCode();
        } catch (IllegalArgumentException iae) {
            code = "USD";
        }
        currencyCode = code;
        autoRefresh = false;
        lastSelectedIndex = 0;
        broadcastListChange(-1);
    }

    public static String getPrefsPath(Context context) {
        // Hard-coded path of the XML file that backs the "pref3" preferences written by save.
        return new StringBuilder("/data/data/")
                .append(context.getPackageName())
                .append("/shared_prefs/")
                .append("pref3")
                .append(".xml")
                .toString();
    }

    // Notifies local listeners that the currency list changed.
    public static void broadcastListChange(int idx) {
        final Context context = CurrencyApplication.getInstance2();
        final LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
        final Intent intent = new Intent("com.lorsaza.gphone.aCurrency.ActionCurListChg");
        intent.putExtra("idx", idx);
        mgr.sendBroadcast(intent);
    }

    public final void save(Context ctx) {
        final SharedPreferences prefs = ctx.getSharedPreferences("pref3", Context.MODE_PRIVATE);
        final SharedPreferences.Editor spe = prefs.edit();
        // Clearing first drops stale keys: when the list shrinks from 6 codes to 3, tc3 to tc5
        // would otherwise stay.
        spe.clear();
        spe.putFloat("fv", (float) rate);
        spe.putString("fc", currencyCode);
        final int size = currencyCodes.size();
        // With codes USD and EUR, this writes ttc=2, tc0=USD and tc1=EUR.
        spe.putInt("ttc", size);
        for (int i = 0; i < size; i++) {
            spe.putString("tc" + i, currencyCodes.get(i));
        }
        spe.putBoolean("im", autoRefresh);
        spe.putInt("lsci", lastSelectedIndex);
        SharedPrefsCompat.applyOrCommit(spe);
    }
}
