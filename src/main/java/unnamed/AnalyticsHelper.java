/*
 * Static helpers read typed JVM system properties with range checks, cancel or query the Job in a
 * coroutine context, and fetch unique-work info from WorkManager. They also create a
 * FirebaseAnalytics instance lazily and refresh bucketed session and install user properties on
 * every call. The masked getIntProperty and getLongProperty fill in default bounds, then funnel
 * into the four-argument getLongProperty, which reads through getSystemProperty. The instance
 * methods finish an activity by its IBinder token through reflection on
 * android.app.ActivityManagerNative and swallow any failure.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public class AnalyticsHelper {

    public static final Object noDecision = new BracketedString("NO_DECISION");
    public static final Object conditionFalse = new BracketedString("CONDITION_FALSE");
    public static final int[] styleableAttrs = {2130968652, 2130968659, 2130968660, 2130968878, 2130968879,
            2130968880, 2130968881, 2130968882, 2130968883, 2130968921, 2130968946, 2130968947, 2130968980,
            2130969100, 2130969107, 2130969113, 2130969114, 2130969118, 2130969138, 2130969161, 2130969283,
            2130969382, 2130969435, 2130969454, 2130969455, 2130969569, 2130969573, 2130969706, 2130969719};

    /**
     * A SecurityException becomes null, so a denied read looks the same as an absent property to
     * every caller here.
     */
    public static final String getSystemProperty(String key) {
        String prop;
        try {
            prop = System.getProperty(key);
        } catch (SecurityException ex) {
            prop = null;
        }
        return prop;
    }

    /**
     * Waits at most 5 seconds. A timeout, an interruption or an empty result all give null.
     */
    public static final List getWorkInfoList(WorkManager manager, String workId) {
        try {
            // Any failure of the future, including one raised by the work itself, is swallowed by
            // the catch below and also yields null.
            List list = manager.getWorkInfosForUniqueWork(workId).get(5L, TimeUnit.SECONDS);
            if (!list.isEmpty()) {
                return list;
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * The check is case-sensitive: only the exact strings GET and HEAD give false, so "get" or any
     * other verb counts as writable. A null argument throws NullPointerException.
     */
    public static boolean isWritableMethod(String method) {
        return method.equals("GET") == false && method.equals("HEAD") == false;
    }

    /**
     * Ignores cancellationException, mask and marker, and always cancels with a null cause.
     */
    public static void cancelJob(CoroutineContext context, CancellationException cancellationException, int mask, Object marker) {
        cancelJob(context, null);
    }

    /**
     * Bit 4 of mask replaces minValue with 1, and bit 8 replaces maxValue with Integer.MAX_VALUE.
     * The cast to int keeps the value because the range check holds a parsed value within int
     * bounds, and defaultValue is already an int.
     */
    public static int getIntProperty(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return (int) getLongProperty(key, defaultValue, minValue, maxValue);
    }

    /**
     * Uses the same mask rules as the int version, with Long.MAX_VALUE as the replacement upper
     * bound.
     */
    public static long getLongProperty(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Long.MAX_VALUE;
        }
        return getLongProperty(key, defaultValue, minValue, maxValue);
    }

    public static final void cancelJob(CoroutineContext context, CancellationException cause) {
        // Does nothing when the context holds no Job.
        Job job = context.get(Job.Key);
        if (job != null) {
            job.cancel(cause);
        }
    }

    public static final boolean isJobActive(CoroutineContext context) {
        Job job = context.get(Job.Key);
        // Returns false both when the context holds no Job and when its Job is no longer active.
        return job != null && job.isActive();
    }

    /**
     * Volatile, so threads that read it outside the lock in getAnalytics see a fully built
     * instance.
     */
    public static volatile FirebaseAnalytics analytics;

    /**
     * Creates the instance once under the class lock. If creation throws, the method returns null
     * and the field stays null, so a later call tries again. Every successful call recomputes
     * three user properties from BaseApplication's stats, unless BaseApplication.getInstance() is
     * null.
     */
    public static FirebaseAnalytics getAnalytics(Context ctx) {
        if (analytics == null) {
            synchronized (AnalyticsHelper.class) {
                if (analytics == null) {
                    try {
                        analytics = FirebaseAnalytics.getInstance(ctx.getApplicationContext());
                    } catch (Throwable ex) {
                        return null;
                    }
                }
            }
        }

        if (analytics == null) {
            return null;
        }

        BaseApplication bapp = BaseApplication.getInstance();

        if (bapp == null) {
            return analytics;
        }

        FirebaseAnalytics a = analytics;
        // session duration
        {
            // Averages under 5000 set nothing. Otherwise the average is divided by 30,000 and
            // rounded up, so 5,000 gives "1", 45,000 gives "2" and 60,000 gives "2".
            bapp.loadSessionStats();
            long sessTime = bapp.avgSessionTime;

            if (sessTime < 5000) {
            } else {
                String span = "" + ((long) Math.ceil((double) sessTime / (30 * 1000 * 1.0)));
                a.setUserProperty("sess_time_30s", span);
            }
        }

        // session count
        {
            // A count of zero or less sets nothing. Otherwise it is bucketed by 20 with rounding
            // up: 1 to 20 give "1" and 21 gives "2".
            bapp.loadSessionStats();
            int sessCnt = bapp.sessionCount;

            if (sessCnt < 1) {
            } else {
                String span = "" + ((long) Math.ceil((double) sessCnt / 20.0));
                a.setUserProperty("sess_cnt_20", span);
            }
        }

        // install time
        {
            // An install time of 0 sets nothing. Elapsed milliseconds are divided by one week
            // (604,800,000 ms) and rounded up, so 8 days gives "2". A clock at or before the
            // install time gives "0".
            long instms = PackageManagerHolder.getInstallTime(bapp);

            if (instms != 0) {
                long nowms = System.currentTimeMillis();
                if (nowms <= instms) {
                    nowms = 0;
                } else {
                    nowms -= instms;
                }

                String span = "" + ((long) Math.ceil((double) nowms / ((double) (7 * 24 * 3600 * 1000))));
                a.setUserProperty("install_weeks", span);
            }
        }

        return analytics;
    }

    public static final boolean getBooleanProperty(String key, boolean defaultValue) {
        String prop = getSystemProperty(key);
        // A present value yields true only for "true" in any letter case. Every other present
        // value yields false, not defaultValue.
        return prop != null ? Boolean.parseBoolean(prop) : defaultValue;
    }

    /**
     * Ignores all arguments and returns a new Job with no parent.
     */
    public static Job leafableOf(Job parent, int mask, Object marker) {
        return JobKt.Job(null);
    }

    /**
     * An absent property returns defaultValue without checking it against the range. A present one
     * must parse as a decimal long with an optional leading sign and lie within
     * minValue..maxValue, or IllegalStateException is thrown. An empty value also throws.
     */
    public static final long getLongProperty(String key, long defaultValue, long minValue, long maxValue) {
        String prop = getSystemProperty(key);
        if (prop != null) {
            Long parsed = null;
            int length = prop.length();
            if (length != 0) {
                char first = prop.charAt(0);
                // The negative accumulator lets positive values reach only -Long.MAX_VALUE, while
                // a leading minus allows one step further, to Long.MIN_VALUE.
                long limit = -Long.MAX_VALUE;
                int index = 0;
                boolean negative = false;
                boolean valid = true;
                // A first character below '0' can only be a sign, and a lone "-" or "+" is
                // rejected. A letter as the first character passes here and then fails at
                // Character.digit below.
                if (first < '0') {
                    if (length == 1) {
                        valid = false;
                    } else if (first == '-') {
                        negative = true;
                        limit = Long.MIN_VALUE;
                        index = 1;
                    } else if (first == '+') {
                        index = 1;
                    } else {
                        valid = false;
                    }
                }

                if (valid) {
                    // digits are accumulated as a negative value so that Long.MIN_VALUE fits;
                    // the initial bound is Long.MIN_VALUE / 36
                    long result = 0L;
                    long cutoff = -256204778801521550L;

                    while (index < length) {
                        int digit = Character.digit((int) prop.charAt(index), 10);
                        if (digit < 0) {
                            valid = false;
                            break;
                        }

                        // When the accumulator passes the first bound, the bound is replaced once
                        // by the exact limit / 10. Passing that bound too means another
                        // multiplication by 10 would overflow.
                        if (result < cutoff) {
                            if (cutoff != -256204778801521550L) {
                                valid = false;
                                break;
                            }
                            cutoff = limit / 10;
                            if (result < cutoff) {
                                valid = false;
                                break;
                            }
                        }

                        long nextResult = result * 10;
                        // Compares result*10 against limit + digit before subtracting. For "42",
                        // result goes 0, -4, -42, and the final negation gives 42; for "-42", the
                        // negative value is kept as it is.
                        if (nextResult < limit + digit) {
                            valid = false;
                            break;
                        }

                        result = nextResult - digit;
                        ++index;
                    }

                    if (valid) {
                        parsed = negative ? result : -result;
                    }
                }
            }

            if (parsed == null) {
                throw new IllegalStateException("System property '" + key + "' has unrecognized value '" + prop + "'");
            }

            defaultValue = parsed;
            if (!(minValue <= defaultValue && defaultValue <= maxValue)) {
                String message = "System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + defaultValue + '\'';
                throw new IllegalStateException(message);
            }
        }

        return defaultValue;
    }

    /**
     * Casts message.obj to IBinder and finishes that activity. A wrong type or any reflection
     * failure is swallowed.
     */
    public void onFinishMessageA(Message message) {
        try {
            finishActivity((IBinder) message.obj);
        } catch (Throwable reflectionEx) {
        }
    }

    /**
     * Same handling as onFinishMessageA.
     */
    public void onFinishMessageB(Message message) {
        try {
            finishActivity((IBinder) message.obj);
        } catch (Throwable reflectionEx) {
        }
    }

    /**
     * Same handling as onFinishMessageA.
     */
    public void onFinishMessageC(Message message) {
        try {
            finishActivity((IBinder) message.obj);
        } catch (Throwable reflectionEx) {
        }
    }

    /**
     * Invokes finishActivity(token, 0, null, false) on the object returned by
     * ActivityManagerNative.getDefault(). getDeclaredMethod searches only that object's runtime
     * class, so a method declared on a superclass raises NoSuchMethodException to the caller.
     */
    public void finishActivity(IBinder token) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName("android.app.ActivityManagerNative");
        Method getDefaultMethod = clazz.getDeclaredMethod("getDefault");
        Object obj = getDefaultMethod.invoke(null);
        Method finishActivityMethod = obj.getClass().getDeclaredMethod("finishActivity", IBinder.class, int.class, Intent.class,
                boolean.class);
        finishActivityMethod.invoke(obj, token, 0, null, false);
    }

    /**
     * Reads a field named token from message.obj, opening it with setAccessible, and finishes that
     * activity. Any failure is swallowed.
     */
    public void onFinishTokenMessage(Message message) {
        try {
            Field tokenField = message.obj.getClass().getDeclaredField("token");
            tokenField.setAccessible(true);
            finishActivity((IBinder) tokenField.get(message.obj));
        } catch (Throwable reflectionEx) {
        }
    }
}
