/*
 * Links a settings Activity to its preference fragment. The Activity must implement OnListener, so
 * each SettingsFragment can fetch the proxy from its host on demand. The proxy in turn finds the
 * fragment by container id through the Activity's fragment manager and caches it. The fragment
 * loads its preference resource in onCreate and, once the Activity exists, looks entries up by
 * key, attaches listeners built around the proxy, fills summaries and removes unsupported entries.
 * Between onStart and onStop the proxy receives default shared preference changes.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.aCurrency.AboutClickListener;
import com.lorsaza.gphone.aCurrency.AppLogClickListener;
import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.ExportClickListener;
import com.lorsaza.gphone.aCurrency.ImportClickListener;
import com.lorsaza.gphone.aCurrency.IoPathClickListener;
import com.lorsaza.gphone.aCurrency.MoreAppsClickListener;
import com.lorsaza.gphone.aCurrency.OpenSourceLicensesClickListener;
import com.lorsaza.gphone.aCurrency.PrefActivity;
import com.lorsaza.gphone.aCurrency.PrivacyPolicyClickListener;
import com.lorsaza.gphone.aCurrency.SelectLanguageClickListener;
import com.lorsaza.gphone.aCurrency.ShareClickListener;
import com.lorsaza.gphone.aCurrency.ViewOnMarketClickListener;
import com.lorsaza.gphone.aCurrency.WidgetAutoUpdateChangeListener;

import java.util.Locale;

public class PreferenceFragmentProxy {
    public interface PreferenceFragmentContract {
    }

    public PreferenceFragmentProxy(Activity act, int fragmentId) {
        // Fails early, because SettingsFragment.getProxy casts its host Activity to OnListener to
        // reach this proxy.
        if (!(act instanceof PreferenceFragmentProxy.OnListener)) {
            throw new IllegalArgumentException(act.getClass().getName() + " should implement PreferenceFragmentProxy.OnListener!");
        }

        this.act = act;
        this.fragmentId = fragmentId;
    }

    /**
     * Each lifecycle callback reaches the proxy through getProxy and skips its work when none is
     * available, such as before the fragment has an Activity.
     */
    public static final class SettingsFragment extends PreferenceFragmentBase implements PreferenceFragmentContract {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final PreferenceFragmentProxy container = getProxy();
            if (container == null) {
                return;
            }

            // The resource is loaded into the fragment the proxy reports. That can be another
            // instance when the fragment manager holds no SettingsFragment under the proxy's id.
            final PreferenceFragmentBase fragment =
                    (SettingsFragment) ((PrefActivity.PrefProxy) container).getPreferenceFragment();
            try {
                // An inflation failure is logged rather than propagated out of onCreate.
                fragment.addPreferencesFromResource(2132017159, null);
            } catch (Exception e) {
                BaseApplication.logException(e, "failed to add pref resource", true);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // All wiring below runs before super.onActivityCreated, and only once a proxy is
            // obtained.
            final PreferenceFragmentProxy container = getProxy();
            if (container != null) {
                final PrefActivity.PrefProxy prefProxy = (PrefActivity.PrefProxy) container;
                final Activity act = prefProxy.getActivity();
                final PreferenceManager prefManager =
                        ((SettingsFragment) prefProxy.getPreferenceFragment()).getPreferenceManager();
                final CurrencyApplication appConfig = CurrencyApplication.getInstance2();

                // This key and the other unchecked ones are dereferenced directly. io_path,
                // sel_lang, open_source_licenses and ad_consent are null-checked as optional.
                final ListPreference autoUpdatePref = (ListPreference) prefManager.findPreference("widget_auto_update");
                // ListPreference values are strings, so the stored integer setting is written as
                // its decimal text. The listener keeps the proxy to act on later edits.
                autoUpdatePref.setValue(Integer.toString(PrefActivity.getWidgetAutoUpdate(act)));
                autoUpdatePref.setOnPreferenceChangeListener(new WidgetAutoUpdateChangeListener(prefProxy));

                final Preference ioPathPref = prefManager.findPreference("io_path");
                if (ioPathPref != null) {
                    // An unsupported I/O path entry is removed from its group rather than left
                    // visible.
                    if (PrefActivity.isIoPathSupported()) {
                        prefProxy.updateIoPathSummary(act);
                        ioPathPref.setOnPreferenceClickListener(new IoPathClickListener(prefProxy));
                    } else {
                        prefProxy.removePreference(ioPathPref);
                    }
                }

                prefManager.findPreference("import")
                        .setOnPreferenceClickListener(new ImportClickListener(prefProxy));
                prefManager.findPreference("export")
                        .setOnPreferenceClickListener(new ExportClickListener(prefProxy));

                final Preference langPref = prefManager.findPreference("sel_lang");
                if (langPref != null) {
                    langPref.setOnPreferenceClickListener(new SelectLanguageClickListener(prefProxy));
                    // The summary shows the custom locale's display name when one is set, and a
                    // fixed string resource otherwise.
                    final Locale locale = LocaleManager.instance.customLocale;
                    if (locale != null) {
                        langPref.setSummary(LocaleManager.getLocaleDisplayName(locale));
                    } else {
                        langPref.setSummary(act.getString(2131820696));
                    }
                }

                prefManager.findPreference("app_log")
                        .setOnPreferenceClickListener(new AppLogClickListener(prefProxy));
                prefManager.findPreference("view_on_market")
                        .setOnPreferenceClickListener(new ViewOnMarketClickListener(prefProxy));

                final Preference licensesPref = prefManager.findPreference("open_source_licenses");
                if (licensesPref != null) {
                    licensesPref.setOnPreferenceClickListener(new OpenSourceLicensesClickListener(prefProxy));
                }

                prefManager.findPreference("privacy_policy")
                        .setOnPreferenceClickListener(new PrivacyPolicyClickListener(prefProxy));

                // A null Activity passes the cast and is skipped by the check. A host that is not
                // a FragmentActivity makes the cast throw.
                final FragmentActivity fragmentActivity = (FragmentActivity) act;
                if (fragmentActivity != null) {
                    final AdConsentHelper consentHandler = new AdConsentHelper();
                    final Preference adConsentPref = prefManager.findPreference("ad_consent");
                    if (adConsentPref != null) {
                        // The entry gets its summary, enabled state and listener only when the
                        // helper allows showing consent for this Activity; otherwise it is
                        // removed.
                        if (consentHandler.canShow(fragmentActivity)) {
                            adConsentPref.setSummary(2131820602);
                            adConsentPref.setEnabled(true);
                            adConsentPref.setOnPreferenceClickListener(new AdConsentClickListener(consentHandler));
                        } else {
                            prefProxy.removePreference(adConsentPref);
                        }
                    }
                }

                final Preference aboutPref = prefManager.findPreference("about");
                aboutPref.setOnPreferenceClickListener(new AboutClickListener(prefProxy));
                // updateTime is scaled by 1000 from seconds to the milliseconds DateUtils takes,
                // so 1,700,000,000 becomes 1,700,000,000,000. Zero or less leaves the summary
                // unchanged.
                final long lastUpdateTime = appConfig.getSessionState().updateTime * 1000L;
                if (lastUpdateTime > 0L) {
                    aboutPref.setSummary(act.getString(2131820935, DateUtils.formatDateTime(act, lastUpdateTime, 21)));
                }

                prefManager.findPreference("share")
                        .setOnPreferenceClickListener(new ShareClickListener(prefProxy));
                prefManager.findPreference("more_apps")
                        .setOnPreferenceClickListener(new MoreAppsClickListener(prefProxy));
            }

            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Registered after super.onStart and unregistered in onStop, so the proxy hears
            // preference changes only while the fragment is started.
            final PreferenceFragmentProxy container = getProxy();
            if (container != null) {
                final PrefActivity.PrefProxy prefProxy = (PrefActivity.PrefProxy) container;
                PreferenceManager.getDefaultSharedPreferences(prefProxy.getActivity())
                        .registerOnSharedPreferenceChangeListener(prefProxy);
            }
        }

        @Override
        public void onStop() {
            // Unregisters before super.onStop, mirroring the order used in onStart.
            final PreferenceFragmentProxy container = getProxy();
            if (container != null) {
                final PrefActivity.PrefProxy prefProxy = (PrefActivity.PrefProxy) container;
                PreferenceManager.getDefaultSharedPreferences(prefProxy.getActivity())
                        .unregisterOnSharedPreferenceChangeListener(prefProxy);
            }

            super.onStop();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The result is unused; the call only fills the cached proxy when the Activity is
            // available.
            getProxy();
        }

        @Override
        public void onPause() {
            getProxy();

            super.onPause();
        }

        @Override
        public void onDestroy() {
            getProxy();

            super.onDestroy();
        }

        /**
         * Resolves the proxy from the host Activity once and caches it. It returns null while no
         * Activity is attached, and the next call tries again.
         */
        public final PreferenceFragmentProxy getProxy() {
            if (proxy == null) {
                Activity act = getActivity();
                if (act != null) {
                    proxy = ((PreferenceFragmentProxy.OnListener) act).getPreferenceFragmentProxy();
                }
            }

            return proxy;
        }

        public PreferenceFragmentProxy proxy;
    }

    /**
     * The first call looks the fragment up by container id and caches it. If no SettingsFragment
     * is found there, a new unattached one is created and cached instead.
     */
    public final PreferenceFragmentContract getPreferenceFragment() {
        if (fragment == null) {
            final Fragment found = act.getFragmentManager().findFragmentById(fragmentId);
            fragment = found instanceof SettingsFragment ? (SettingsFragment) found : new SettingsFragment();
        }

        return fragment;
    }

    public Activity getActivity() {
        // Delegates to the fragment, so the result is null while the cached fragment is not
        // attached.
        return ((SettingsFragment) getPreferenceFragment()).getActivity();
    }

    /**
     * Removes the preference from the group that holds it and returns that group's result. It
     * returns false when the fragment has no preference screen or no parent group is found.
     */
    public boolean removePreference(Preference pref) {
        final PreferenceScreen prefRoot = ((SettingsFragment) getPreferenceFragment()).getPreferenceScreen();
        final PreferenceGroup parent;

        if (null == prefRoot) {
            parent = null;
        } else {
            // Preference.getParent exists from API 26 on; older releases search from the root
            // screen through PreferenceScreenUtils.findParentGroup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                parent = pref.getParent();
            } else {
                parent = PreferenceScreenUtils.findParentGroup(prefRoot, pref);
            }
        }

        if (parent != null) {
            return parent.removePreference(pref);
        }

        return false;
    }

    public interface OnListener {
        PreferenceFragmentProxy getPreferenceFragmentProxy();
    }

    public final Activity act;
    public final int fragmentId;
    /**
     * Set by the first getPreferenceFragment call and reused afterwards.
     */
    public PreferenceFragmentContract fragment;
}
