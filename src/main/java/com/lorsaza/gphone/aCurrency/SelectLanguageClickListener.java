/*
 * Builds and shows the language picker: each code in LocalePreferenceStore.LOCALES becomes a
 * Locale and a display name, an empty or unparseable code becomes the entry that follows the
 * system, one entry is chosen to start checked, and the names, locales and codes go to the store's
 * showLanguageDialog.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;

import java.util.Locale;

import unnamed.LocalePreferenceStore;
import unnamed.LocaleManager;

public class SelectLanguageClickListener implements Preference.OnPreferenceClickListener {
	public final PrefActivity.PrefProxy host;

	public SelectLanguageClickListener(final PrefActivity.PrefProxy host) {
		this.host = host;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		LocalePreferenceStore store = CurrencyApplication.getInstance2().resourceHelper;
		Context context = host.getHostContext();
		String[] codes = LocalePreferenceStore.LOCALES;
		String systemName = context.getString(2131820696);
		String current = LocaleManager.toLocaleTag(LocaleManager.getContextLocale(context));
		String title = context.getString(2131820697);
		String[] names = new String[codes.length];
		Locale[] locales = new Locale[codes.length];

		// with no saved language, preselect the entry that follows the system
		int selected = -1;
		// Only with no saved language does the empty code win outright; otherwise the match
		// against the current locale tag in the loop below decides.
		if (TextUtils.isEmpty(store.getLocale(context))) {
			for (int i = 0; i < codes.length; i++) {
				if (TextUtils.isEmpty(codes[i])) {
					selected = i;
					break;
				}
			}
		}

		int systemIndex = -1;
		for (int i = 0; i < codes.length; i++) {
			String code = codes[i];
			Locale locale;
			if (!TextUtils.isEmpty(code)) {
				// A bare "zh" is read as zh_TW, and that rewritten code is also what the language
				// check below compares.
				if (code.equals("zh")) {
					code = "zh_TW";
				}
				int length = code.length();
				// Codes are split by length: "pt_BR" gives Locale("pt", "BR"), "de" gives
				// Locale("de"), and any other length falls to the system entry.
				if (length == 5) {
					locale = new Locale(code.substring(0, 2), code.substring(3, 5));
				} else if (length == 2) {
					locale = new Locale(code);
				} else {
					locale = null;
				}
			} else {
				locale = null;
			}

			if (locale != null) {
				names[i] = LocaleManager.getLocaleDisplayName(locale);
				locales[i] = locale;
			} else {
				names[i] = systemName;
				locales[i] = LocaleManager.getSystemLocale();
				// If several codes have no locale, systemIndex ends on the last one.
				systemIndex = i;
			}

			// The first matching entry wins; later entries with the same language leave selected
			// alone.
			if (selected == -1 && LocaleManager.isSameLanguage(code, current)) {
				selected = i;
			}
		}

		// When nothing matched, the system entry is still preselected if the system locale has the
		// current language; otherwise selected stays -1.
		store.showLanguageDialog(context, title, names,
				selected == -1 && systemIndex >= 0 && LocaleManager.isSameLanguage(LocaleManager.toLocaleTag(locales[systemIndex]), current) ? systemIndex : selected,
				locales, codes);
		return true;
	}
}
