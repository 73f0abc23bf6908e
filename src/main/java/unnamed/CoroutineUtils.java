package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.LockSupport;

/**
 * Static helpers: coroutine entry points, toast, color math, Custom Tabs browser lookup and
 * PiP-free utilities. The color buffers and browser cache are process-wide statics.
 */
public class CoroutineUtils {
    public static String cachedBrowserPackage;
    public static final CoroutineUtils INSTANCE = new CoroutineUtils();

    /**
     * Runs function2 in coroutineContext merged into the caller's context. There are three paths:
     * the merged context is the caller's own, the dispatcher under hn.bma.ゼ is the same, or the
     * dispatcher differs.
     */
    public static final Object executeInContext(dti coroutineContext, fhs function2, zr continuation) {
        Object result;
        dti context = continuation.灛();
        dti plus = !hty.鸄(coroutineContext) ? context.plus(coroutineContext) : hty.鰝(context, coroutineContext, false);
        int i = din.鸄;
        din job = plus.get(din.cgy.ゼ);
        // If the merged context holds a job whose 鸄() is false, the throwable from 鷏() ends the
        // call before the block runs.
        if (job != null && !job.鸄()) {
            throw job.鷏();
        }
        // This is an identity check. It holds only when merging added nothing new to the caller's
        // context.
        if (plus == context) {
            tw resumableCallbackAdapter = new tw<>(plus, continuation);
            result = iks.త(resumableCallbackAdapter, resumableCallbackAdapter, function2);
        } else {
            int i2 = hn.鰝;
            hn.bma key = hn.bma.ゼ;
            if (gva.త(plus.get(key), context.get(key))) {
                aka scopedCoroutine = new aka<>(plus, continuation);
                // The thread context is switched for the block and restored in finally, even when
                // the block throws.
                Object updateThreadContext = rl.轛(plus, null);
                try {
                    result = iks.త(scopedCoroutine, scopedCoroutine, function2);
                } finally {
                    rl.鰝(plus, updateThreadContext);
                }
            } else {
                // With a different dispatcher, the block is started through iks.灛 and the result
                // is read from ڮ().
                dyu blockingCoroutine = new dyu<>(plus, continuation);
                iks.灛(function2, blockingCoroutine, blockingCoroutine, null, 4);
                result = blockingCoroutine.ڮ();
            }
        }
        return result;
    }

    /**
     * Returns null when context is null, the string is null, the window is invalid or building the
     * toast throws. All exceptions are swallowed. The application context is used, so the toast
     * does not hold the caller.
     */
    public static Toast showToast(Context context, int i, int i2) {
        Toast makeText = null;
        if (context == null) {
            return null;
        }
        try {
            String string = context.getString(i);
            if (string != null && ((context instanceof Application) || !blBaseGgFrgWnd.IsWndInvalid(context))) {
                makeText = Toast.makeText(context.getApplicationContext(), string, i2);
                makeText.show();
            }
        } catch (Exception e) {
        }
        return makeText;
    }

    public static Object runBlocking$default(dti coroutineContext, fhs function2, int i, Object obj) {
        try {
            exc completedExceptionally = null;
            iv emptyContext = (i & 1) != 0 ? iv.ゼ : null;
            Thread currentThread = Thread.currentThread();
            hn.bma key = hn.bma.ゼ;
            Objects.requireNonNull(emptyContext);
            cwe threadLocalEventLoop = cwe.鰝;
            eaq currentOrNull = cwe.鰝();
            // The default dispatcher chc.鰝 is added only when the context has nothing under
            // hn.bma.ゼ.
            dti newCoroutineContext = hty.鰝(iv.ゼ, currentOrNull, true);
            fgz coroutineDispatcher = chc.鰝;
            dti context = newCoroutineContext != coroutineDispatcher && newCoroutineContext.get(key) == null
                    ? newCoroutineContext.plus(coroutineDispatcher) : newCoroutineContext;
            frv runBlockingCoroutine = new frv<>(context, currentThread, currentOrNull);
            runBlockingCoroutine.爦(1, runBlockingCoroutine, function2);
            try {
                eaq eventLoop = runBlockingCoroutine.驩;
                if (eventLoop != null) {
                    int i2 = eaq.躤;
                    // Each 鷮(false) call is paired with 襫(false) in the finally below, so the
                    // event loop is released on every exit.
                    eventLoop.鷮(false);
                }
                try {
                    while (true) {
                        // Interruption is checked on every pass. The coroutine receives the same
                        // InterruptedException through 籔 before it is thrown.
                        if (Thread.interrupted()) {
                            InterruptedException interrupted = new InterruptedException();
                            runBlockingCoroutine.籔(interrupted);
                            throw interrupted;
                        }
                        eaq loop = runBlockingCoroutine.驩;
                        // Without an event loop the park is unbounded, so only an unpark wakes the
                        // thread.
                        long parkNanos = loop == null ? Long.MAX_VALUE : loop.鷢();
                        // The loop ends once the state is no longer a btx.
                        if (!(runBlockingCoroutine.鷅() instanceof btx)) {
                            break;
                        }
                        LockSupport.parkNanos(runBlockingCoroutine, parkNanos);
                    }
                } finally {
                    eaq loop = runBlockingCoroutine.驩;
                    if (loop != null) {
                        int i3 = eaq.躤;
                        loop.襫(false);
                    }
                }
            } catch (Throwable th) {
                throw th;
            }
            Object unwrapValue = fzh.鑱(runBlockingCoroutine.鷅());
            if (unwrapValue instanceof exc) {
                completedExceptionally = (exc) unwrapValue;
            }
            // On exceptional completion, the stored throwable is thrown instead of a value being
            // returned.
            if (completedExceptionally != null) {
                throw completedExceptionally.鰝;
            }
            return unwrapValue;
        } catch (Throwable undeclared) {
            // rethrow passes checked throwables through unwrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * These are scratch arrays reused across calls. hsvBuffer is only touched under the class
     * lock.
     */
    public static double[] labBuffer = null;
    public static float[] hsvBuffer = null;

    public static int darkenColor(int color) {
        int adjusted;
        synchronized (CoroutineUtils.class) {
            if (hsvBuffer == null) {
                hsvBuffer = new float[3];
            }
            // The clamp always yields 0.6. For example, value (brightness) 0.8 becomes 0.48. Alpha
            // is forced to 255.
            float factor = Math.max(0.1F, Math.min(0.95F, 0.6F));
            Color.colorToHSV(color, hsvBuffer);
            hsvBuffer[2] = hsvBuffer[2] * factor;
            int hsvColor = Color.HSVToColor(hsvBuffer);
            adjusted = Color.argb(255, Color.red(hsvColor), Color.green(hsvColor), Color.blue(hsvColor));
        }
        return adjusted;
    }

    /**
     * Lightens in CIELAB with D65 white (95.047, 100, 108.883). amount is clamped to 0.1..0.95 and
     * moves L toward white: L' = L + (1 - L) * amount.
     */
    public static int lightenColor(int color, float amount) {
        if (labBuffer == null) {
            labBuffer = new double[3];
        }
        float factor = Math.max(0.1F, Math.min(0.95F, amount));
        double[] lab = labBuffer;
        ThreadLocal tempArray = ColorUtils.鰝;
        ColorUtils.RGBToXYZ(Color.red(color), Color.green(color), Color.blue(color), lab);
        double x = lab[0];
        double y = lab[1];
        double z = lab[2];
        // XYZ to CIELAB, in place
        if (lab.length != 3) {
            throw new IllegalArgumentException("outLab must have a length of 3.");
        }
        double pivotX = ColorUtils.鑴(x / 95.047);
        double pivotY = ColorUtils.鑴(y / 100.0);
        double pivotZ = ColorUtils.鑴(z / 108.883);
        lab[0] = Math.max(0.0, pivotY * 116.0 - 16.0);
        lab[1] = (pivotX - pivotY) * 500.0;
        lab[2] = (pivotY - pivotZ) * 200.0;
        // move the lightness towards white
        double lightness = labBuffer[0] / 100.0;
        // The result is capped at 0.99, so it never reaches pure white. Example: L 40, amount 0.5
        // gives 0.4 + 0.6 * 0.5 = 0.7, so L is 70.
        double newLightness = Math.max(0.0, Math.min(0.9900000095367432, (1.0 - lightness) * factor + lightness));
        double[] adjusted = labBuffer;
        adjusted[0] = newLightness * 100.0;
        double l = adjusted[0];
        double a = adjusted[1];
        double b = adjusted[2];
        // CIELAB back to XYZ
        ThreadLocal tempArray2 = ColorUtils.鰝;
        double[] xyz = (double[]) tempArray2.get();
        if (xyz == null) {
            xyz = new double[3];
            tempArray2.set(xyz);
        }
        double fy = (l + 16.0) / 116.0;
        double fx = a / 500.0 + fy;
        double fz = fy - b / 200.0;
        double fx3 = Math.pow(fx, 3.0);
        // 0.008856 and 903.3 are the CIE epsilon and kappa. Below epsilon, the linear segment
        // replaces the cube.
        double xRatio = !(fx3 > 0.008856) ? (fx * 116.0 - 16.0) / 903.3 : fx3;
        // 7.9996 equals kappa * epsilon (903.3 * 0.008856), the L where the two segments meet.
        double yRatio = l > 7.9996247999999985 ? Math.pow(fy, 3.0) : l / 903.3;
        double fz3 = Math.pow(fz, 3.0);
        double zRatio = !(fz3 > 0.008856) ? (fz * 116.0 - 16.0) / 903.3 : fz3;
        xyz[0] = xRatio * 95.047;
        xyz[1] = yRatio * 100.0;
        xyz[2] = zRatio * 108.883;
        int lightened = ColorUtils.轛(xyz[0], xyz[1], xyz[2]);
        // Alpha is dropped and forced to 255.
        return Color.argb(255, Color.red(lightened), Color.green(lightened), Color.blue(lightened));
    }

    /**
     * The cast is erased, so any throwable is thrown as is. The return type lets callers write
     * "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Uses a 30/59/11 weighted luma with integer division. Example: gray 128 gives 128 and counts
     * as dark; gray 131 counts as light.
     */
    public static boolean isDarkColor(int color) {
        return (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100 <= 130;
    }

    public static final icm wrap(xa source) {
        return new gvx<>(source, null, 2);
    }

    /**
     * The first result is cached for the process, including "" for none. Choice order: the only
     * supporting package; else the default handler if it supports Custom Tabs and no specialized
     * handler exists; else Chrome stable, beta, dev, then com.google.android.apps.chrome.
     */
    public static String getCustomTabsPackage(Context context) {
        if (cachedBrowserPackage != null) {
            return cachedBrowserPackage;
        }
        PackageManager pm = context.getPackageManager();
        // The URL is only a probe to resolve apps that handle web links.
        Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
        boolean hasSpecializedHandler = false;
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        if (resolvedActivityList != null) {
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                // A package counts only if it also exposes the Custom Tabs service.
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
        }
        if (packagesSupportingCustomTabs.isEmpty()) {
            cachedBrowserPackage = "";
        } else if (packagesSupportingCustomTabs.size() == 1) {
            cachedBrowserPackage = packagesSupportingCustomTabs.get(0);
        } else {
            if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                try {
                    // 64 is PackageManager.GET_RESOLVED_FILTER, so each ResolveInfo carries the
                    // filter checked below.
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(activityIntent, 64);
                    if (handlers != null && handlers.size() != 0) {
                        for (ResolveInfo handler : handlers) {
                            // a handler with data authorities and paths is a specialized app, not a browser
                            IntentFilter filter = handler.filter;
                            if (filter == null || filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0
                                    || handler.activityInfo == null) {
                                continue;
                            }
                            hasSpecializedHandler = true;
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                }
                if (!hasSpecializedHandler && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                    cachedBrowserPackage = defaultViewHandlerPackageName;
                    return cachedBrowserPackage;
                }
            }
            if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                cachedBrowserPackage = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                cachedBrowserPackage = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                cachedBrowserPackage = "com.chrome.dev";
            } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                cachedBrowserPackage = "com.google.android.apps.chrome";
            } else {
                cachedBrowserPackage = "";
            }
        }
        return cachedBrowserPackage;
    }

    /**
     * Bit 0 of i2 replaces the context with iv.ゼ, and bit 1 sets mode i to 1. Mode 2 builds an
     * hct; any other mode builds an idd.
     */
    public static din startCoroutine(iea receiver, dti coroutineContext, int i, fhs function2, int i2, Object obj) {
        if ((i2 & 1) != 0) {
            coroutineContext = iv.ゼ;
        }
        if ((i2 & 2) != 0) {
            i = 1;
        }
        dti newCoroutineContext = hty.轛(receiver, coroutineContext);
        edw.轛(i);
        bma<ilf> lazyCoroutine = i == 2 ? new hct(newCoroutineContext, function2) : new idd(newCoroutineContext, true);
        lazyCoroutine.爦(i, lazyCoroutine, function2);
        return lazyCoroutine;
    }

    /**
     * Resumes continuation with iq.bma wrapping the throwable when 轛(state) gives one, else with
     * 鬻(state).
     */
    public static final void completeResume(cpt completionState, zr continuation, boolean z) {
        Object state = completionState.鶷();
        Throwable toThrow = completionState.轛(state);
        Object result;

        if (toThrow != null) {
            result = new iq.bma(toThrow);
        } else {
            result = completionState.鬻(state);
        }
        // When z is set, the delegate runs under the thread context from resultHolder.鷏. That
        // context is restored unless a scoped coroutine exists and its ڮ() returns false.
        if (z) {
            aqq resultHolder = (aqq) continuation;
            zr delegate = resultHolder.躤;
            Object value = resultHolder.鷏;
            dti context = delegate.灛();
            Object updateThreadContext = rl.轛(context, value);
            aka scopedCoroutine = null;
            if (!(updateThreadContext == rl.鰝)) {
                scopedCoroutine = hty.灛(delegate, context, updateThreadContext);
            }
            try {
                resultHolder.躤.钀(result);
            } finally {
                if (scopedCoroutine == null || scopedCoroutine.ڮ()) {
                    rl.鰝(context, updateThreadContext);
                }
            }
        } else {
            continuation.钀(result);
        }
    }

    /**
     * Maps a primitive class to its wrapper (for example, int to Integer). Non-primitives are
     * returned unchanged.
     */
    public static final Class getT(czo type) {
        Class javaClass = ((igp) type).鰝();

        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        switch (name) {
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "void":
                return Void.class;
            case "short":
                return Short.class;
            default:
                break;
        }
        return javaClass;
    }

    /**
     * An exc is turned into a failure iq.bma carrying its throwable. Any other value is returned
     * as is.
     */
    public static final Object recoverResult(Object e, zr continuation) {
        if (e instanceof exc) {
            Throwable th = ((exc) e).鰝;
            e = new iq.bma(th);
        }
        return e;
    }

    /**
     * A failure becomes an exc. A success with onCancellation is wrapped in aff; otherwise it is
     * returned unchanged.
     */
    public static final Object makeResult(Object result, fhg onCancellation) {
        Throwable throwable = iq.鰝(result);
        if (throwable != null) {
            return new exc(throwable, false, 2);
        }
        return onCancellation == null ? result : new aff(result, onCancellation);
    }

    public static final boolean isModeOneOrTwo(int mode) {
        return mode == 1 || mode == 2;
    }
}
