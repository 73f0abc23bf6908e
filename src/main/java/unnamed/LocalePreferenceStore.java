/*
 * Keeps the chosen locale in the private "MyLocalePicker" preferences under "locale". Once a
 * locale is set, it reopens the main window through SplashActivity.openMainWnd with true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the selected locale in
 * SharedPreferences under key: <code>locale</code>.
 *
 */
public class LocalePreferenceStore extends LocaleManager {

    /**
     * The entries are language codes; pt_BR also carries a region after an underscore.
     */
    public static final String[] LOCALES = {"", "de", "en", "fr", "hu", "it", "ja", "pl", "pt_BR", "ro", "ru", "sv", "th", "zh"};

    public LocalePreferenceStore(Context ctx) {
        super(ctx);
    }

    @Override
    public void onLocaleSet(Context ctx, String locale) {
        SplashActivity.openMainWnd(ctx, true);
    }

    @Override
    public String getLocale(Context ctx) {
        // When no locale has been saved, this returns an empty string, which equals the first
        // entry of LOCALES.
        return ctx.getSharedPreferences("MyLocalePicker", Context.MODE_PRIVATE).getString("locale", "");
    }

    @Override
    public void saveLocale(Context ctx, String locale) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("MyLocalePicker", Context.MODE_PRIVATE).edit();
        editor.putString("locale", locale);
        SharedPrefsCompat.applyOrCommit(editor);
    }
}
