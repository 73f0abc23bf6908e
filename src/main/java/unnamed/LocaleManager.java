/*
 * Holds one process-wide manager whose customLocale is the language the user picked, and writes it
 * into configurations so resources follow that choice instead of the system. The constructor makes
 * itself the instance, applies any saved language and listens for configuration changes to restore
 * the custom locale when the system swaps it. Activities call applyActivityConfig while attaching,
 * subclasses provide storage through saveLocale and getLocale and react in onLocaleSet, and
 * applyLanguageTag parses a tag, builds the Locale and lets applyLocale set it as default, on the
 * configuration and on the application resources.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class LocaleManager {
    /**
     * Null means follow the system; it is non-null only while a saved language exists.
     */
    public Locale customLocale = null;

    /**
     * Parallel arrays loaded together on the first display-name lookup: localeNames[i] labels the
     * tag localeTags[i].
     */
    public static String[] localeTags;
    public static String[] localeNames;

    /**
     * The most recently constructed manager; listeners of earlier ones ignore configuration
     * changes.
     */
    public static volatile LocaleManager instance;

    public LocaleManager(Context context) {
        // Shares the class lock with applyActivityConfig, so an activity cannot read instance or
        // customLocale while the constructor is still setting them.
        synchronized (LocaleManager.class) {
            instance = this;
            String lang = getSavedLanguage(context);
            if (!TextUtils.isEmpty(lang)) {
                applyLanguageTag(context, lang);
            }
            BaseApplication.getInstance().addListener(new BaseApplication.LifecycleListener() {
                @Override
                public void onConfigChanged(Configuration newConfig) {
                    if (instance != LocaleManager.this) {
                        return;
                    }
                    Context context = BaseApplication.getInstance();
                    Locale locale = customLocale;
                    if (locale != null) {
                        Locale contextLocale = getContextLocale(context);
                        String customLang = toLocaleTag(locale);
                        String contextLang = toLocaleTag(contextLocale);
                        // Reapplies only when the language tags differ, working on a copy of the
                        // application's current configuration.
                        if (!isSameLanguage(customLang, contextLang)) {
                            applyLocale(context, new Configuration(context.getResources().getConfiguration()), locale);
                        }
                    }
                }
            });
        }
    }

    public abstract void saveLocale(Context context, String lang);

    public abstract String getLocale(Context context);

    public abstract void onLocaleSet(Context context, String lang);

    /**
     * The single-choice language list: a pick is saved, applied and then handed to onLocaleSet.
     */
    public final void showLanguageDialog(final Context context, CharSequence title, CharSequence[] names,
            int checked, Locale[] locales, final String[] codes) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Saving comes before applying because applyLocale keeps customLocale only
                        // when a saved language is found.
                        dialog.dismiss();
                        saveLocale(context, codes[which]);
                        applyLanguageTag(context, codes[which]);
                        onLocaleSet(context, codes[which]);
                    }
                })
                .show();
    }

    public static Locale getCurrentLocale() {
        return getContextLocale(BaseApplication.getInstance());
    }

    /**
     * From API 24 the first entry of the locale list is used, with the legacy locale field as
     * fallback when that entry is null.
     */
    public static Locale getLocaleFromConfig(Configuration config) {
        final Locale ret;
        if (Build.VERSION.SDK_INT >= 24) {
            ret = config.getLocales().get(0);
            if (null == ret) {
                return config.locale;
            }
        } else {
            ret = config.locale;
        }
        return ret;
    }

    public static Locale getContextLocale(Context ctx) {
        final Locale locale = getLocaleFromConfig(ctx.getResources().getConfiguration());
        return null == locale ? Locale.getDefault() : locale;
    }

    /**
     * Any exception from getLocale becomes "", which callers treat as "no saved language".
     */
    public final String getSavedLanguage(Context context) {
        String lang;
        try {
            lang = getLocale(context);
        } catch (Exception ex) {
            lang = "";
        }
        return lang;
    }

    /**
     * Tags are matched in toLocaleTag form against the resource list; a locale not listed gets its
     * own display name in its own language with the first letter upper-cased, so Locale("fr")
     * gives "Français".
     */
    public static String getLocaleDisplayName(Locale locale) {
        String display = null;
        if (null == localeTags) {
            Application ctx = BaseApplication.getInstance();
            localeTags = ctx.getResources().getStringArray(R.array.save_locale_tags);
            localeNames = ctx.getResources().getStringArray(R.array.save_locale_names);
        }
        if (localeTags != null) {
            String lang = toLocaleTag(locale);
            for (int i = 0; i < localeTags.length; ++i) {
                if (localeTags[i].equals(lang)) {
                    display = localeNames[i];
                    break;
                }
            }
        }
        if (null == display) {
            display = locale.getDisplayName(locale);
            if (!display.isEmpty()) {
                char first = display.charAt(0);
                if (Character.isLowerCase(first)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(display.substring(0, 1).toUpperCase(locale));
                    sb.append(display.length() > 1 ? display.substring(1) : "");
                    display = sb.toString();
                }
            }
        }
        return display;
    }

    public static Configuration getSystemConfiguration() {
        // A copy, so callers may change it without touching the system resources' configuration.
        return new Configuration(Resources.getSystem().getConfiguration());
    }

    public static Locale getSystemLocale() {
        Locale systemLocale = getLocaleFromConfig(Resources.getSystem().getConfiguration());
        return systemLocale != null ? systemLocale : Locale.getDefault();
    }

    /**
     * Edits config in place and returns true only when a custom locale exists and the config has
     * no locale or a different language tag; a null config or no custom locale leaves it
     * unchanged.
     */
    public static boolean applyActivityConfig(Activity activity, Configuration config) {
        if (null == config) {
            return false;
        }
        Locale newLocale;
        boolean changed;
        synchronized (LocaleManager.class) {
            newLocale = null;
            if (instance != null) {
                newLocale = instance.customLocale;
            }
            Locale oldLocale = getLocaleFromConfig(config);
            changed = newLocale != null && (oldLocale == null || !isSameLanguage(toLocaleTag(oldLocale), toLocaleTag(newLocale)));
            if (changed && instance != null) {
                instance.setConfigLocale(config, newLocale);
            }
        }
        return changed;
    }

    /**
     * Language and country joined by '_', e.g. "pt_BR", or just "en" when there is no country;
     * script and variant are dropped.
     */
    public static String toLocaleTag(Locale locale) {
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return lang;
        }

        return StringConcat.concat3(lang, "_", country);
    }

    // "zh" and "zh_TW" are treated as the same language
    public static boolean isSameLanguage(String tag1, String tag2) {
        // Besides equal tags, only the pair "zh" and "zh_TW" matches, so "zh_CN" and "zh_TW" still
        // differ.
        if (tag1.equals(tag2)) {
            return true;
        }
        boolean hasChineseTW = tag1.equals("zh_TW") || tag2.equals("zh_TW");
        if (hasChineseTW) {
            boolean hasChinese = tag1.equals("zh") || tag2.equals("zh");
            return hasChinese;
        } else
            return false;
    }

    /**
     * The chosen locale goes first, followed by the device's default list without nulls or
     * duplicates: fr over [en_US, fr] gives [fr, en_US]. Before API 24 only the single locale is
     * set.
     */
    public final Configuration setConfigLocale(Configuration config, Locale newLocale) {
        if (Build.VERSION.SDK_INT >= 24) {
            List<Locale> locales = new ArrayList<>();
            locales.add(newLocale);
            LocaleList list = LocaleList.getDefault();
            for (int i = 0; i < list.size(); ++i) {
                Locale locale = list.get(i);
                if (null == locale) {
                    continue;
                }
                if (!locales.contains(locale)) {
                    locales.add(locale);
                }
            }
            LocaleList newList = new LocaleList(locales.toArray(new Locale[0]));
            config.setLocales(newList);
        } else {
            config.setLocale(newLocale);
        }
        return config;
    }

    /**
     * Sets the JVM default, then the configuration, then customLocale, then pushes the
     * configuration into the application resources; customLocale is kept only when a saved
     * language exists, so an unsaved pick is not restored by the configuration listener.
     */
    public final void applyLocale(Context ctx, Configuration config, Locale newLocale) {
        try {
            // A failing Locale.setDefault is ignored so the configuration still gets the locale.
            Locale.setDefault(newLocale);
        } catch (Throwable ignore) {
        }
        setConfigLocale(config, newLocale);

        String savedLang = getSavedLanguage(ctx);
        if (TextUtils.isEmpty(savedLang)) {
            customLocale = null;
        } else {
            customLocale = newLocale;
        }

        Context appCtx = ctx.getApplicationContext();
        if (null != appCtx) {
            Resources res = appCtx.getResources();
            if (null != res) {
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    public final boolean applyLanguageTag(Context context, String lang) {
        // lang must not be null since it is compared first; a bare "zh" is read as "zh_TW".
        if (lang.equals("zh")) {
            lang = "zh_TW";
        }
        String language;
        String country;
        Locale contextLocale = getContextLocale(context);
        // An empty tag selects the system locale.
        if (TextUtils.isEmpty(lang)) {
            Locale sysLocale = getSystemLocale();
            language = sysLocale.getLanguage();
            country = sysLocale.getCountry();
        } else {
            int langLen = lang.length();
            // Tags of five or more characters split into the first two letters and everything
            // after the separator, so "pt_BR" gives pt and BR; two letters give a language alone,
            // and lengths 1, 3 and 4 are rejected.
            if (langLen >= 5) {
                language = lang.substring(0, 2);
                country = lang.substring(3);
            } else if (langLen == 2) {
                language = lang;
                country = "";
            } else
                return false;
            if (TextUtils.isEmpty(language) || TextUtils.isEmpty(contextLocale.getLanguage())) {
                return false;
            }
        }
        // When the context already uses the target locale nothing is applied; only customLocale is
        // synced with whether a language is saved, and false is returned.
        if (contextLocale.getLanguage().equals(language) && contextLocale.getCountry().equals(country)) {
            String savedLang = getSavedLanguage(context);
            if (TextUtils.isEmpty(savedLang)) {
                customLocale = null;
            } else {
                customLocale = contextLocale;
            }
            return false;
        }

        Locale newLocale;
        if (TextUtils.isEmpty(country)) {
            newLocale = new Locale(language);
        } else {
            newLocale = new Locale(language, country);
        }

        // Works on a copy of the context's configuration; true means the locale was applied.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        applyLocale(context, config, newLocale);
        return true;
    }

    public static final class LocaleContextWrapper extends ContextWrapper {
        public LocaleContextWrapper(Context base) {
            super(base);
        }
    }
}
