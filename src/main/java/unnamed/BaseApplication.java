/*
 * Application base class that installs a process-wide uncaught-exception handler, applies a custom
 * locale before the base context attaches, and queues startup tasks. In the main process it tracks
 * activity lifecycle counts and measures foreground session time. Resuming records an
 * elapsed-realtime mark, pausing folds the running span into sessionTime and saves it, and
 * destroying the last activity ends the session and updates a rolling average. Session stats live
 * in a JSON preferences store that is loaded at most once per process and rewritten on every pause
 * and destroy. Registered LifecycleListener objects get background, uncaught, configuration and
 * trim-memory callbacks, each time through a copied array taken under the listener set's lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArraySet;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

@SuppressWarnings("SameParameterValue")
public abstract class BaseApplication extends Application {
    //base session stats
    private static final String SESS_PREFS = "_base_sess";
    /**
     * Keys inside the session store: finished-session count, rolling average duration, the current
     * session's time so far, and the wall-clock time of the last save.
     */
    private static final String S_SESS_COUNT = "sess_c";
    private static final String S_SESS_AVG_TIME = "sess_at";
    private static final String S_SESS_TIME = "sess_ct";
    private static final String S_TIME = "time";

    /**
     * Written by the constructor and, if still null, by attachBaseContext; volatile so getInstance
     * can read it from other threads without taking the lock.
     */
    public static volatile BaseApplication instance;
    public static final AtomicBoolean initialized;
    /**
     * Set in attachBaseContext by comparing the current process name with the package name.
     */
    public boolean mainProcess;//true when running in the main process
    /**
     * Goes up on each activity creation and down on each destroy; when it reaches zero outside a
     * configuration change, the session ends.
     */
    public int createdActivityCount;//count activities in main process
    /**
     * Counts of resumed and started activities, kept by the ActivityTracker callbacks.
     */
    public int resumedCount;
    public int startedCount;
    /**
     * Bit mask from Configuration.diff between the stored and the new configuration; zero in other
     * processes or when no earlier configuration exists.
     */
    public int configChanges = 0;
    //session stats, only available on main process
    public long lastSessionTime;
    /**
     * Foreground milliseconds in the current session, including time restored from the store.
     */
    public long sessionTime;
    /**
     * Rolling average of session length, in which the old average counts as at most 10 sessions;
     * see endSession.
     */
    public long avgSessionTime;
    public int sessionCount;
    /**
     * Zero while no activity is resumed, so getCurrentSessionTime then adds nothing.
     */
    public long resumedAt;//base on elapsed time
    /**
     * Grows together with sessionTime and is reset with it in endSession, but it is never loaded
     * or saved.
     */
    public long sessionAccum;//session time accumulation
    /**
     * Copy of the last configuration seen, used for the diff and to compare locale and
     * orientation.
     */
    public Configuration lastConfig;
    /**
     * Set true only at the end of main-process onCreate; it stays false in sub processes and when
     * startup returns early.
     */
    public final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Assigned only in the main process, in onCreate.
     */
    public ActivityTracker activityCallbacks;
    /**
     * Guarded by its own monitor; dispatch loops iterate a copied array, so a listener added
     * during a callback does not disturb the loop.
     */
    public final ArraySet<LifecycleListener> listeners = new ArraySet<>();

    static {
        // install the uncaught crash handler once
        synchronized (BaseApplication.class) {
            // The install is checked against the installed flag under the handler's class lock, so
            // a second class load does not replace the handler; any failure is swallowed so class
            // initialization still completes.
            try {
                synchronized (OneCrashHandler.class) {
                    if (!OneCrashHandler.installed) {
                        Thread.setDefaultUncaughtExceptionHandler(new OneCrashHandler());
                        OneCrashHandler.installed = true;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        initialized = new AtomicBoolean();
    }

    /**
     * Subclass hooks; logException routes recorded exceptions through recordException2.
     */
    public abstract void logMessage(String msg);

    public abstract boolean isAnalyticsEnabled();

    public abstract void recordException2(Throwable t);

    /**
     * Publishes this object as the singleton as soon as the platform constructs it, under the same
     * lock that hasInstance reads with.
     */
    public BaseApplication() {
        synchronized (BaseApplication.class) {
            instance = this;
        }
    }

    public static boolean hasInstance() {
        synchronized (BaseApplication.class) {
            return instance != null;
        }
    }

    /**
     * Adds the time since the last resume mark to sessionTime and sessionAccum, then moves the
     * mark to now so the same span is not counted twice. Example: resumed at 1000 ms and called at
     * 4000 ms, sessionTime grows by 3000 and resumedAt becomes 4000. A negative difference is
     * ignored and the mark is left as it was.
     */
    public final long getCurrentSessionTime() {
        loadSessionStats();
        // add current session running time
        if (resumedAt != 0) {
            long dt = SystemClock.elapsedRealtime() - resumedAt;
            if (dt >= 0) {
                sessionTime += dt;
                sessionAccum += dt;
                resumedAt = SystemClock.elapsedRealtime();
            }
        }
        return sessionTime;
    }

    /**
     * Uses the custom writer when one is set and not disabled, otherwise the default writer. It
     * does nothing when no instance exists or logging is off, and a null thread is reported with
     * the name null.
     */
    public static void reportCrash(Thread t, Throwable ex, boolean fatal) {
        String threadName = "null";
        if (t != null) threadName = t.getName();
        BaseApplication app = getInstance();
        String message = "* crash, thread=" + threadName;
        if (app != null && Log2.isLoggable()) {
            if (Log2.customWriter != null && !Log2.isCustomWriterDisabled()) {
                Log2.customWriter.report(app, message, ex, fatal);
            } else {
                Log2.defaultWriter.report(app, message, ex, fatal);
            }
        }
    }

    /**
     * The fast path reads the volatile field; only a null value leads to a second read under the
     * lock.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            synchronized (BaseApplication.class) {
                return instance;
            }
        }
        return instance;
    }

    public static JsonPrefsStore getSessionPrefs(Context ctx) {
        return PrefsFactory.open(ctx, SESS_PREFS);
    }

    /**
     * Loads once per process: after a load lastSessionTime is nonzero, since a missing S_TIME
     * defaults to 1, so later calls return at once. It blocks until the store has finished loading
     * before reading from it.
     */
    public final void loadSessionStats() {
        if (lastSessionTime != 0) return;
        JsonPrefsStore prefs = getSessionPrefs(this);
        prefs.awaitLoaded();
        int count;
        synchronized (prefs.dataLock) {
            // The count is read straight from the JSON under the store's data lock, while the long
            // values go through getLong.
            count = prefs.json.optInt(S_SESS_COUNT, 0);
        }
        sessionCount = count;
        avgSessionTime = prefs.getLong(S_SESS_AVG_TIME, 0);
        sessionTime = prefs.getLong(S_SESS_TIME, 0);
        lastSessionTime = prefs.getLong(S_TIME, 1);
        // detect system crash or freeze interrupt
        if (sessionTime != 0) {
            long offset = System.currentTimeMillis() - lastSessionTime;
            if (offset >= 1800000L) {
                endSession(false);//don't notify listeners
                saveSessionStats();//save it in case of another crash
            }
        }
    }

    /**
     * Writes all four keys in one commit and stamps lastSessionTime with the current wall clock,
     * which also makes later loadSessionStats calls return early.
     */
    public final void saveSessionStats() {
        JsonPrefsStore prefs = getSessionPrefs(this);
        JsonPrefsStore.Editor editor = prefs.new Editor();
        int count = sessionCount;
        synchronized (editor.commitLock) {
            // The count goes into the pending map directly under the editor's commit lock; the
            // long values use putLong.
            editor.pending.put(S_SESS_COUNT, count);
        }
        editor.putLong(S_SESS_AVG_TIME, avgSessionTime);
        editor.putLong(S_SESS_TIME, sessionTime);
        editor.putLong(S_TIME, (lastSessionTime = System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * Updates the rolling average, counts the session, optionally notifies listeners, then zeroes
     * the running totals; the stats are loaded first so the average starts from stored values.
     */
    public final void endSession(boolean background) {
        loadSessionStats();
        // calc average session time
        final int maxCount = 10;
        // The old average is weighted by at most 10 sessions, so newer sessions keep some
        // influence. Example: average 60000, 25 sessions, current 120000 gives count 10 and a new
        // average of (600000 + 120000) / 11 = 65454.
        int count = Math.min(sessionCount, maxCount);
        avgSessionTime = (avgSessionTime * count + sessionTime) / (count + 1);
        ++sessionCount;
        // Steps back to 10 below the maximum so the counter cannot overflow on the next increment.
        if (sessionCount == Integer.MAX_VALUE) {
            sessionCount = Integer.MAX_VALUE - 10;
        }
        // Listeners see onBackground before sessionTime is reset.
        if (background) onBackground();
        sessionTime = 0;
        sessionAccum = 0;
        System.gc();
    }

    public final void addListener(LifecycleListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Returns null rather than an empty array when nothing is registered; every caller checks for
     * that.
     */
    public final LifecycleListener[] getListeners() {
        synchronized (listeners) {
            if (listeners.size() == 0) return null;
            return listeners.toArray(new LifecycleListener[0]);
        }
    }

    public void onBackground() {
        LifecycleListener[] ls = getListeners();
        if (ls != null) {
            for (LifecycleListener listener : ls) {
                listener.onBackground();
            }
        }
    }

    /**
     * The crash time is stored on every call, even when no report is sent. So with crashes at 0, 5
     * and 12 minutes, only the first is reported, because each later one is measured from the one
     * just before it. Listeners are notified on every call.
     */
    public final void handleUncaught(Thread t, Throwable e) {
        OneUiInfo info = OneUiInfo.get();
        long now = System.currentTimeMillis();
        long lastTime = info.lastCrashTime;
        info.lastCrashTime = now;
        // report at most one crash every 10 minutes
        if (now >= lastTime + 600000L) {
            reportCrash(t, e, false);
        }
        LifecycleListener[] ls = getListeners();
        if (ls != null) {
            for (LifecycleListener listener : ls) {
                listener.onUncaught(t, e);
            }
        }
    }

    /**
     * Called from onConfigurationChanged when the locale differs; l is null when the new
     * configuration carries no locale.
     */
    public void onLocaleChanged(Locale l) {
        // clear locale-dependent caches
        ByteSizeFormatter.unitBytes = null;
        ByteSizeFormatter.twoDecimalFormat = null;
        ByteSizeFormatter.oneDecimalFormat = null;
        ByteSizeFormatter.wholeFormat = null;
        LifecycleListener[] ls = getListeners();
        if (ls != null) {
            for (LifecycleListener listener : ls) {
                Objects.requireNonNull(listener);
            }
        }
    }

    /**
     * Runs before onCreate. It sets the singleton if the constructor did not, wraps the base
     * context for a custom locale when one applies, records whether this is the main process,
     * registers the preferences provider authority and queues the init tasks.
     */
    @Override
    public void attachBaseContext(Context base) {
        if (instance == null) {
            synchronized (BaseApplication.class) {
                if (instance == null) instance = this;
            }
        }
        // set custom locale
        Context localeContext = null;
        applyLocale:
        synchronized (LocaleManager.class) {
            LocaleManager lm = LocaleManager.instance;
            if (lm != null) {
                Resources res = base.getResources();
                if (res != null) {
                    Configuration config = res.getConfiguration();
                    int sdk = Build.VERSION.SDK_INT;
                    // On API 24 and later, an empty locale list or a null first entry skips all
                    // locale handling.
                    if (sdk >= 24) {
                        LocaleList locales = config.getLocales();
                        if (locales.isEmpty() || locales.get(0) == null) {
                            break applyLocale;
                        }
                    }
                    Locale locale = lm.customLocale;
                    // Above API 24 a configuration context is created. With no custom locale, the
                    // system locale is used only when its language differs from the
                    // configuration's. API 24 itself and older versions take the else branch and
                    // update the resources in place, and only when a custom locale is set.
                    if (sdk > 24) {
                        if (locale == null) {
                            locale = LocaleManager.getSystemLocale();
                            Locale configLocale = LocaleManager.getLocaleFromConfig(config);
                            if (configLocale == null || LocaleManager.isSameLanguage(
                                    LocaleManager.toLocaleTag(configLocale), LocaleManager.toLocaleTag(locale))) {
                                break applyLocale;
                            }
                        }
                        lm.setConfigLocale(config, locale);
                        localeContext = new LocaleManager.LocaleContextWrapper(base.createConfigurationContext(config));
                    } else if (locale != null) {
                        lm.setConfigLocale(config, locale);
                        res.updateConfiguration(config, res.getDisplayMetrics());
                    }
                }
            }
        }
        if (localeContext != null) {
            base = localeContext;
        }
        // A wrapper is unwrapped to its inner context before it is passed to the platform.
        super.attachBaseContext(base instanceof ContextWrapper ? ((ContextWrapper) base).getBaseContext() : base);
        mainProcess = TextUtils.equals(ProcessUtils.getProcessName(this), getPackageName());
        // register the multi-process preferences provider authority
        synchronized (MultiProcessPrefs.class) {
            String packageName = getPackageName();
            if (packageName != null) {
                String authority = packageName + ".MultiProcessPreferencesProvider";
                PackageManager pm = PackageManagerHolder.getPackageManager(this);
                if (pm != null) {
                    ProviderInfo info = pm.resolveContentProvider(authority, 0);
                    if (info != null) {
                        info.processName.equals(packageName);
                    }
                    synchronized (MultiProcessPrefs.class) {
                        if (!TextUtils.isEmpty(authority)) {
                            String current = MultiProcessPrefs.authority;
                            if ((current == null || authority.equals(current)) && MultiProcessPrefs.authority == null) {
                                MultiProcessPrefs.authority = authority;
                            }
                        }
                    }
                }
            }
        }
        DisplayUtils.init(this);
        // AppInitStateTask is queued only while the state holds no value, checked again under the
        // state's lock.
        AppInitState state = AppInitState.getInstance();
        if (state.value == null) {
            synchronized (state.lock) {
                if (state.value == null) {
                    TaskRunner2.runOn(new AppInitStateTask(state, this), Task2.executor);
                }
            }
        }
        // The general init task is queued in every process, the main-process task only when
        // mainProcess is true, both on the same executor.
        AppInitTask appInitTask = new AppInitTask(this);
        ExecutorService initExecutor = ThreadPools.EXECUTOR;
        TaskRunner2.runOn(appInitTask, initExecutor);
        if (mainProcess) {
            TaskRunner2.runOn(new MainProcessInitTask(this), initExecutor);
        }
    }

    public static class LifecycleListener {
        public void onCrash(Thread t, Throwable e) {
        }

        public void onUncaught(Thread t, Throwable e) {
        }

        public void onConfigChanged(Configuration config) {
        }

        public void onBackground() {
        }

        public void onTrimMemory2(int level) {
        }
    }

    /**
     * Keeps the activity counters and session timing in step with the activity lifecycle;
     * registered only in the main process.
     */
    public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public Activity resumedActivity;
        public Activity startedActivity;

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
            ++createdActivityCount;
            if (createdActivityCount == 1) {
                // app first created
                if (b == null) {
                    // it's only cared when a new app is created and no state restored
                    LifecycleListener[] ls = getListeners();
                    if (ls != null) {
                        for (LifecycleListener listener : ls) {
                            Objects.requireNonNull(listener);
                        }
                    }
                }
            }
            // When the wall-clock milliseconds are even, the process is killed if a debugger is
            // attached.
            if (System.currentTimeMillis() % 2 == 0) {
                if (Debug.isDebuggerConnected()) {
                    ProcessUtils.killProcess();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            --createdActivityCount;
            if (a == startedActivity) {
                startedActivity = null;
            }
            // The session ends only when the last activity is destroyed for good; a destroy caused
            // by a configuration change keeps it running.
            if (createdActivityCount == 0 && !a.isChangingConfigurations()) {
                endSession(true);
            }
            // Stats are saved on every destroy, not only the last one.
            saveSessionStats();//flush to file
            // When the wall-clock milliseconds are odd, a debuggable build kills the process.
            if (System.currentTimeMillis() % 2 == 1) {
                if ((a.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    ProcessUtils.killProcess();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            --resumedCount;
            resumedActivity = null;
            getCurrentSessionTime();//accumulate session time
            resumedAt = 0;// set to zero so app will not add session time when not running
            saveSessionStats();//flush to file, or lost if crash
        }

        @Override
        public void onActivityResumed(Activity a) {
            // elapsedRealtime() is monotonic, so it suits measuring durations
            resumedAt = SystemClock.elapsedRealtime();
            // startedActivity is also set here, so it points at the latest started or resumed
            // activity.
            ++resumedCount;
            resumedActivity = a;
            startedActivity = a;
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle out) {
        }

        @Override
        public void onActivityStarted(Activity a) {
            ++startedCount;
            startedActivity = a;
        }

        @Override
        public void onActivityStopped(Activity a) {
            --startedCount;
            // Cleared only when the stopped activity is the one recorded, so a newer activity that
            // started first is not lost.
            if (a == startedActivity) {
                startedActivity = null;
            }
        }
    }

    /**
     * Sub processes get a lighter setup and return early. In the main process, a failed
     * SafetyChecker check or null resources also end startup before ready is set.
     */
    @SuppressLint("AzSoft-WrongProcess")
    @Override
    public void onCreate() {
        super.onCreate();
        if (!ProcessUtils.isMainProcess(this)) {
            // sub process
            ProcessSetup.instance.setup(this, true);
            return;
        }
        if (!SafetyChecker.check(this)) {
            return;
        }
        if (getResources() == null) {
            ProcessUtils.killProcess();
            return;
        }
        lastConfig = new Configuration(getResources().getConfiguration());
        synchronized (LocaleManager.class) {
            LocaleManager lm = LocaleManager.instance;
            if (lm != null) {
                String allLanguages = lm.getSavedLanguage(this);
                if (!TextUtils.isEmpty(allLanguages)) {
                    lm.applyLanguageTag(this, allLanguages);
                }
            }
        }
        long firstHit = 0;
        // Branches on the flag set in attachBaseContext, not on the ProcessUtils check made above.
        if (mainProcess) {
            // The install-referrer lookup starts on the IO dispatcher only when the permission
            // check passes, and it captures the application context.
            if (PermissionUtils.checkPermissions(this, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE")) {
                // fetch the install referrer in the background
                Context applicationContext = getApplicationContext();
                BuildersKt.launch(InstallReferrer.INSTANCE.getScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, cont) -> CampaignReferrerInitKt.initCampaignReferrer(applicationContext, cont));
            }
            // Two callbacks are registered: the shared tracker's and a new ActivityTracker kept in
            // activityCallbacks.
            registerActivityLifecycleCallbacks(unnamed.ActivityTracker.INSTANCE.getLifecycleCallbacks());
            registerActivityLifecycleCallbacks(activityCallbacks = new ActivityTracker());
        } else {
            //app runs on background
            String processName = ProcessUtils.getProcessName(this);
            // The last hit comes from a per-process store when a process name is known, otherwise
            // from the holder's store if one exists; in every other case firstHit stays 0.
            if (processName == null || ProcessUtils.isMainProcessName(this, processName)) {
                if (!TextUtils.isEmpty(processName)) {
                    firstHit = HitStore.getLastHit(HitStore.getStore(this, processName));
                } else {
                    LocalStore store = HitStore.Holder.INSTANCE.store;
                    if (store != null) firstHit = HitStore.getLastHit(store);
                }
            }
            Log2.logTimed(this, "bg app created", firstHit);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        TimeZoneReceiver receiver = new TimeZoneReceiver(this);
        // A failed receiver registration is logged, not thrown, so startup continues.
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            BaseApplication.logException(e, "registerReceiver", true);
        }
        // some init which is not that important
        BaseApplication app = getInstance();
        DelayedInitTask delayedInitTask = new DelayedInitTask();
        // Delayed init waits 5000 ms in the main process and 10000 ms elsewhere; the immediate
        // branch runs only for a delay that is not positive.
        long delay = app.mainProcess ? 5000 : 10000;
        ExecutorService executor = Task2.executor;
        if (delay <= 0) {
            TaskRunner2.runOn(delayedInitTask, executor);
        } else {
            TaskRunner2.runDelayed(delayedInitTask, executor, delay);
        }
        // ready is set last, after all main-process setup has been queued.
        ready.set(true);
    }

    @Override
    public void onLowMemory() {
        if (!ProcessUtils.isMainProcess(this)) {
            super.onLowMemory();
            return;
        }
        super.onLowMemory();
        Log2.logEvent(this, "ON_LOW_MEMORY");
    }

    /**
     * Diffs against the stored configuration and re-runs display init when density or smallest
     * width changed. It then stores a copy, notifies listeners, and calls onLocaleChanged when the
     * locale changed, including a change to or from null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!ProcessUtils.isMainProcess(this)) {
            configChanges = 0;
            super.onConfigurationChanged(newConfig);
            return;
        }
        if (lastConfig != null) {
            configChanges = lastConfig.diff(newConfig);
        } else {
            configChanges = 0;
        }
        int configChanges = this.configChanges;
        if (configChanges != 0) {
            if ((configChanges & ActivityInfo.CONFIG_DENSITY) != 0
                    || (configChanges & ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE) != 0) {
                DisplayUtils.initialized = false;
                DisplayUtils.init(this);
            }
        }
        super.onConfigurationChanged(newConfig);
        // The old locale and orientation are read before lastConfig is overwritten below.
        Locale prevLocale = null;
        if (lastConfig != null) {
            prevLocale = LocaleManager.getLocaleFromConfig(lastConfig);
        }
        Locale lastLocale = LocaleManager.getLocaleFromConfig(newConfig);
        Integer lastOrientation = lastConfig != null ? lastConfig.orientation : null;
        int orientation = newConfig.orientation;
        lastConfig = new Configuration(newConfig);
        LifecycleListener[] ls = getListeners();
        if (ls != null) {
            for (LifecycleListener listener : ls) {
                listener.onConfigChanged(newConfig);
            }
        }
        // Example: a previous locale of en-US and a new fr-FR triggers the call; both null does
        // not.
        if (prevLocale == null && lastLocale != null
                || prevLocale != null && lastLocale == null
                || prevLocale != null && !prevLocale.equals(lastLocale)) {
            onLocaleChanged(lastLocale);
        }
        // A missing earlier configuration counts as an orientation change.
        if (lastOrientation == null || !lastOrientation.equals(orientation)) {
            ls = getListeners();
            if (ls != null) {
                for (LifecycleListener listener : ls) {
                    Objects.requireNonNull(listener);
                }
            }
        }
    }

    /**
     * Listeners get the level first, then a GC request. An event named after the level is logged
     * only for RUNNING_LOW and RUNNING_CRITICAL.
     */
    @Override
    public void onTrimMemory(int level) {
        if (!ProcessUtils.isMainProcess(this)) {
            super.onTrimMemory(level);
            return;
        }
        super.onTrimMemory(level);
        LifecycleListener[] ls = getListeners();
        if (ls != null) {
            for (LifecycleListener listener : ls) {
                listener.onTrimMemory2(level);
            }
        }
        System.gc();
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            String str;
            switch (level) {
                case TRIM_MEMORY_RUNNING_MODERATE:
                    str = "TRIM_MEMORY_RUNNING_MODERATE";
                    break;
                case TRIM_MEMORY_RUNNING_LOW:
                    str = "TRIM_MEMORY_RUNNING_LOW";
                    break;
                case TRIM_MEMORY_RUNNING_CRITICAL:
                    str = "TRIM_MEMORY_RUNNING_CRITICAL";
                    break;
                case TRIM_MEMORY_UI_HIDDEN:
                    str = "TRIM_MEMORY_UI_HIDDEN";
                    break;
                case TRIM_MEMORY_BACKGROUND:
                    str = "TRIM_MEMORY_BACKGROUND";
                    break;
                case TRIM_MEMORY_MODERATE:
                    str = "TRIM_MEMORY_MODERATE";
                    break;
                case TRIM_MEMORY_COMPLETE:
                    str = "TRIM_MEMORY_COMPLETE";
                    break;
                default:
                    str = "TRIM_UNKNOWN(" + level + ")";
                    break;
            }
            Log2.logEvent(this, str);
        }
    }

    @Override
    public void setTheme(int resid) {
        // A theme failure is logged with a message instead of being thrown to the caller.
        try {
            super.setTheme(resid);
        } catch (Throwable t) {
            logException(t, "blBaseApp.setTheme()", true);
        }
    }

    /**
     * Cleanup for releases before Android 8.0, run when a window is destroyed.
     */
    public static void legacyCleanup() {
        System.gc();
    }

    /**
     * With a message, the throwable is wrapped so the message travels with it, and it is also
     * written to the crash log; without a message it is recorded unchanged. Nothing happens before
     * an instance exists, and any failure while recording is swallowed.
     */
    public static void logException(Throwable t, String msg, boolean logMsg) {
        BaseApplication inst = BaseApplication.getInstance();
        if (inst != null) {
            try {
                if (msg != null) {
                    inst.recordException2(new Throwable(msg, t));
                    Log2.writeCrash(inst, msg, t, true);
                } else {
                    inst.recordException2(t);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
