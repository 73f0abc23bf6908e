/*
 * Installed as a thread's uncaught-exception handler, it sorts crashes by thread, exception type,
 * message text and the class, method and file names in the stack trace. On the main thread a long
 * chain of independent checks runs in order, and the first match hands the crash to the
 * application's handleUncaught and returns. A main-thread crash that matches nothing falls through
 * to a synchronized block that reports it, notifies lifecycle listeners and passes it to
 * DefaultHandlerHolder's handler. On any other thread every path ends at handleUncaught, so
 * background crashes never reach that default handler. The stack trace is read lazily through
 * stackTraceOrDefault and kept in one local so later checks reuse it.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;

import java.util.concurrent.TimeoutException;

/**
 * Hands known third-party and platform crashes to the application; everything else
 * goes on to the default handler.
 */
public class CrashFilter implements Thread.UncaughtExceptionHandler
{
    /**
     * Called by the runtime with the dying thread and its throwable. Type and message checks
     * mostly use the throwable itself, while every stack scan reads the frames of baseThrowable. A
     * match ends the method with a return, so the order of the blocks decides which rule claims a
     * crash. Only an unmatched main-thread crash continues past the if/else to the default
     * handler.
     */
    @Override
    public final void uncaughtException(@NonNull final Thread thread, @NonNull final Throwable throwable)
    {
        // May be null. In that case every match below returns without calling any handler, so the
        // crash is dropped, while an unmatched main-thread crash still reaches the default
        // handler.
        BaseApplication application = BaseApplication.getInstance();
        // Unwraps one level only. For a RuntimeException whose cause is a NullPointerException,
        // the NullPointerException's frames are scanned, but the instanceof checks still see the
        // RuntimeException, so the NullPointerException-only blocks skip it.
        Throwable baseThrowable = (throwable.getCause() != null) ? throwable.getCause() : throwable;
        final String threadName = thread.getName();
        // Stays null until a block first needs frames. stackTraceOrDefault then fills it from
        // baseThrowable, and each later block passes the same array back instead of calling
        // getStackTrace again.
        StackTraceElement[] stackTraceElements = null;
        // Identity comparison with the main looper's thread. Any other thread takes the background
        // branch, which applies no exception-type tests at all.
        if (Looper.getMainLooper().getThread() == thread) { // Main Thread
            // Main-thread NullPointerExceptions raised inside the WebView accessibility injector,
            // Chromium code, a jobFinished callback or ActivityThread's locale update. The first
            // frame that matches decides the outcome, and frames that do not match are skipped.
            if (throwable instanceof NullPointerException) {
                // Passes null explicitly because no trace has been read yet; this is the first
                // possible read on the main thread.
                stackTraceElements = stackTraceOrDefault(null, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null) {
                            if (className.startsWith("android.webkit.AccessibilityInjector")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("org.chromium")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            // For job callback frames only the method name jobFinished counts. A
                            // frame in that class with any other method is skipped without trying
                            // the ActivityThread test, because of the else-if.
                            if (className.startsWith("android.app.job.IJobCallback")) {
                                if ("jobFinished".equals(stackTraceElement.getMethodName())) {
                                    if (application != null) application.handleUncaught(thread, throwable);
                                    return;
                                }
                            } else if (className.startsWith("android.app.ActivityThread")) {
                                if ("updateLocaleListFromAppContext".equals(stackTraceElement.getMethodName())) {
                                    if (application != null) application.handleUncaught(thread, throwable);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // Matches when any frame belongs to an ad, Volley, Play services, maps. or
            // AppOpsManagerCompat class. Because each block reuses stackTraceElements, this loop
            // scans the same array the NullPointerException block may already have read.
            if (throwable instanceof NegativeArraySizeException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null) {
                            if (className.startsWith("com.google.ads")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("com.android.volley")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("com.google.android.gms")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("maps.")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("androidx.core.app.AppOpsManagerCompat")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                        // File names are tested even when the class name is null. A frame whose
                        // file name starts with a colon followed by the Play services package also
                        // counts as a match.
                        String fileName = stackTraceElement.getFileName();
                        if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // RuntimeException is broad. Any unchecked exception, including the
            // NullPointerException and IllegalStateException cases tested further down, matches
            // here once a frame comes from Play services or a maps. class, so this block claims
            // those crashes before the narrower checks run.
            if (throwable instanceof OutOfMemoryError || throwable instanceof RuntimeException || throwable instanceof VerifyError) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null) {
                            if (className.startsWith("com.google.android.gms")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("maps.")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                        String fileName = stackTraceElement.getFileName();
                        if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Requires both the message prefix about a child view already having a parent and a
            // matching frame. The message is read before the trace, so a non-matching message
            // skips the scan entirely and leaves stackTraceElements unchanged.
            if (throwable instanceof IllegalStateException) {
                final String message = throwable.getMessage();
                if (message != null && message.startsWith("The specified child already has a parent")) {
                    stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                    if (stackTraceElements != null) {
                        for (StackTraceElement stackTraceElement: stackTraceElements) {
                            if (stackTraceElement == null) continue;
                            final String className = stackTraceElement.getClassName();
                            if (className != null) {
                                // Narrower than the Play services prefix used elsewhere: for this
                                // message only ads classes, plus maps. classes, count.
                                if (className.startsWith("com.google.android.gms.ads")) {
                                    if (application != null) application.handleUncaught(thread, throwable);
                                    return;
                                }
                                if (className.startsWith("maps.")) {
                                    if (application != null) application.handleUncaught(thread, throwable);
                                    return;
                                }
                            }
                            String fileName = stackTraceElement.getFileName();
                            if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                    }
                }
            }

            // NoClassDefFoundError thrown with a Play services class or file anywhere in the
            // trace.
            if (throwable instanceof NoClassDefFoundError) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null && className.startsWith("com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                        String fileName = stackTraceElement.getFileName();
                        if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // A second IllegalStateException rule, independent of the message test above, that
            // matches Chromium's media player bridge frames.
            if (throwable instanceof IllegalStateException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className.startsWith("org.chromium.media.MediaPlayerBridge")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // NullPointerExceptions from Play services measurement, maps or analytics classes, or
            // from a Play services file name.
            if (throwable instanceof NullPointerException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null) {
                            if (className.startsWith("com.google.android.gms.measurement.AppMeasurementService")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("com.google.android.gms.maps")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                            if (className.startsWith("com.google.android.gms.analytics")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                        String fileName = stackTraceElement.getFileName();
                        if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Any ApiException is handed off without looking at its trace or message.
            if (throwable instanceof ApiException) {
                if (application != null) application.handleUncaught(thread, throwable);
                return;
            }

            // For an ExceptionInInitializerError the cause, when present, is the exception thrown
            // by the static initializer, so baseThrowable makes this loop scan that inner
            // exception's frames.
            if (throwable instanceof ExceptionInInitializerError) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null && className.startsWith("com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                        String fileName = stackTraceElement.getFileName();
                        if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Needs a message containing in the pool together with an AccessibilityNodeInfo frame.
            // The trace is fetched before the message is tested, so it stays cached for later
            // blocks even when the message does not match.
            if (throwable instanceof IllegalStateException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    String message = throwable.getMessage();
                    if (message != null && message.contains("in the pool")) {
                        for (StackTraceElement stackTraceElement: stackTraceElements) {
                            if (stackTraceElement == null) continue;
                            final String className = stackTraceElement.getClassName();
                            if (className != null && className.startsWith("android.view.accessibility.AccessibilityNodeInfo")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                    }
                }
            }

            // IllegalStateException or NullPointerException with a QueuedWork frame anywhere in
            // the trace.
            if (throwable instanceof IllegalStateException || throwable instanceof NullPointerException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null && className.startsWith("android.app.QueuedWork")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            if (throwable instanceof SecurityException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    // Unlike the other message tests, this one reads the message of baseThrowable.
                    // For a wrapped exception it is the cause's text that must contain Caller no
                    // longer running, and a JobParameters frame is also required.
                    String message = baseThrowable.getMessage();
                    if (message != null && message.contains("Caller no longer running")) {
                        for (StackTraceElement stackTraceElement: stackTraceElements) {
                            if (stackTraceElement == null) continue;
                            final String className = stackTraceElement.getClassName();
                            if (className != null && className.startsWith("android.app.job.JobParameters")) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                    }
                }
            }

            // Message-only rules. No frames are scanned, and the thrown exception's own message is
            // checked for each listed substring in the order written.
            if (throwable instanceof RuntimeException) {
                String message = throwable.getMessage();
                if (message != null) {
                    // Example: a RuntimeException whose message includes the text
                    // android.os.DeadSystemException matches here even though the thrown object is
                    // not itself a DeadSystemException.
                    if (message.contains("android.os.DeadSystemException")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (message.contains("android.content.res.AssetManager")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (message.contains("Canvas: trying to draw too large")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (message.contains("Canvas: trying to use a recycled bitmap")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (message.contains("Package manager has died")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                }
            }

            // Resources.NotFoundException with an io.fabric.sdk frame.
            if (throwable instanceof Resources.NotFoundException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null && className.startsWith("io.fabric.sdk")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Frame rules come first: exact class and method pairs for Process.setThreadPriority
            // and DisplayManagerGlobal.getDisplayInfo, then any Play services class or file. A
            // Process frame with another method skips the DisplayManagerGlobal test because of the
            // else-if, but it still goes on to the prefix and file-name tests.
            if (throwable instanceof SecurityException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if ("android.os.Process".equals(className)) {
                            if ("setThreadPriority".equals(stackTraceElement.getMethodName())) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        } else if ("android.hardware.display.DisplayManagerGlobal".equals(className)) {
                            if ("getDisplayInfo".equals(stackTraceElement.getMethodName())) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                        // This prefix test runs for every frame, including Process and
                        // DisplayManagerGlobal frames whose method did not match.
                        if (className.startsWith("com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                        String fileName = stackTraceElement.getFileName();
                        if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
                // Reached only when no frame matched. The message rules then catch Play services
                // key errors and unknown-caller errors whose traces carry no matching frame.
                final String message = throwable.getMessage();
                if (message != null) {
                    if (message.contains("Invalid API Key for package")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (message.contains("Unknown calling package name")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                }
            }

            // IllegalArgumentException with a Firebase instance ID frame.
            if (throwable instanceof IllegalArgumentException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className.startsWith("com.google.firebase.iid")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // This is a prefix match, so any android.media class whose name begins with MediaCodec
            // also counts.
            if (throwable instanceof TimeoutException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className.startsWith("android.media.MediaCodec")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Same shape as the block above, but for MediaPlayer-prefixed classes. Since a match
            // returns, at most one of the two blocks calls handleUncaught.
            if (throwable instanceof TimeoutException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className.startsWith("android.media.MediaPlayer")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Any of four exception types with a Facebook SDK frame. An OutOfMemoryError reaches
            // this test only if no Play services or maps. frame matched in the earlier block.
            if (throwable instanceof NullPointerException
                    || throwable instanceof NumberFormatException
                    || throwable instanceof ArrayIndexOutOfBoundsException
                    || throwable instanceof OutOfMemoryError) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className.startsWith("com.facebook")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // Exact class and method match, so only a FastScroller frame in
            // getThumbPositionForListPosition qualifies, not subclasses or other methods.
            if (throwable instanceof NullPointerException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        if ("android.widget.FastScroller".equals(stackTraceElement.getClassName())) {
                            if ("getThumbPositionForListPosition".equals(stackTraceElement.getMethodName())) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                    }
                }
            }

            // Matched by class name string instead of instanceof, so only that exact class
            // qualifies, not subclasses, and the code needs no compile-time reference to it. Two
            // messages are accepted: one starting with Bad notification and one about
            // startForegroundService not being followed by startForeground.
            if (throwable.getClass().getName().equals("android.app.RemoteServiceException")) {
                final String message = throwable.getMessage();
                if (message != null) {
                    if (message.startsWith("Bad notification ")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (message.contains("startForegroundService() did not then call Service.startForeground")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                }
            }

            // RuntimeException with a WindowManagerGlobal frame.
            if (throwable instanceof RuntimeException) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        final String className = stackTraceElement.getClassName();
                        if (className != null && className.startsWith("android.view.WindowManagerGlobal")) {
                            if (application != null) application.handleUncaught(thread, throwable);
                            return;
                        }
                    }
                }
            }

            // InternalError raised while Thread.nativeCreate was on the stack.
            if (throwable instanceof InternalError) {
                stackTraceElements = stackTraceOrDefault(stackTraceElements, baseThrowable);
                if (stackTraceElements != null) {
                    for (StackTraceElement stackTraceElement: stackTraceElements) {
                        if (stackTraceElement == null) continue;
                        if ("java.lang.Thread".equals(stackTraceElement.getClassName())) {
                            if ("nativeCreate".equals(stackTraceElement.getMethodName())) {
                                if (application != null) application.handleUncaught(thread, throwable);
                                return;
                            }
                        }
                    }
                }
            }
        } else { // Background Threads
            // Background branch. The trace is read here for the first time, and only class-name
            // prefixes, file names and thread names are tested, with no check of the exception
            // type.
            stackTraceElements = stackTraceOrDefault(null, baseThrowable);
            if (stackTraceElements != null) for (StackTraceElement stackTraceElement: stackTraceElements) {
                if (stackTraceElement == null) continue;
                final String className = stackTraceElement.getClassName();
                if (className != null) {
                    if (className.startsWith("androidx.core.app.JobIntentService")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }

                    // Crashes caused by third-party libraries
                    if (className.startsWith("com.google.firebase.iid")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (className.startsWith("com.google.android.gms")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (className.startsWith("com.facebook")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                    if (className.startsWith("org.chromium")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }

                    if (className.startsWith("miui.content.res")) {
                        if (application != null) application.handleUncaught(thread, throwable);
                        return;
                    }
                }
                String fileName = stackTraceElement.getFileName();
                if (fileName != null && fileName.startsWith(":com.google.android.gms")) {
                    if (application != null) application.handleUncaught(thread, throwable);
                    return;
                }
            }
            // Thread-name rules run only after no frame matched. They accept names starting with
            // AdWorker or GAC_, the exact names WebViewCoreThread and FinalizerWatchdogDaemon, or
            // a com.facebook prefix.
            if (threadName.startsWith("AdWorker") || threadName.startsWith("GAC_")) {
                if (application != null) application.handleUncaught(thread, throwable);
                return;
            }
            if (threadName.equals("WebViewCoreThread") || threadName.equals("FinalizerWatchdogDaemon")) {
                if (application != null) application.handleUncaught(thread, throwable);
                return;
            }
            if (threadName.startsWith("com.facebook")) {
                if (application != null) application.handleUncaught(thread, throwable);
                return;
            }
            // An unmatched background crash is also handed to handleUncaught, so the default
            // handler below is reached from the main thread only.
            if (application != null) application.handleUncaught(thread, throwable);
            return;
        }
        // Only an unmatched main-thread crash gets here. The holder class's monitor lets only one
        // crash at a time run the reporting and the default handler. If the holder has no handler,
        // nothing is reported and the method just returns.
        synchronized (DefaultHandlerHolder.class) {
            if (DefaultHandlerHolder.defaultHandler != null) {
                if (application != null) {
                    // Reporting and each listener's onCrash run before the default handler,
                    // because that call comes last. A null listener array skips the callbacks. A
                    // null application skips both, but the default handler still runs.
                    BaseApplication.reportCrash(thread, throwable, true);
                    BaseApplication.LifecycleListener[] lifecycleListeners = application.getListeners();
                    // Listeners are called in array order on the crashing thread. A listener that
                    // throws stops the remaining callbacks, and the exception then leaves this
                    // block before the default handler is called.
                    if (lifecycleListeners != null) for (BaseApplication.LifecycleListener lifecycleListener: lifecycleListeners) {
                        lifecycleListener.onCrash(thread, throwable);
                    }
                }
                DefaultHandlerHolder.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Returns the given array when it is non-null, otherwise reads the throwable's trace. Passing
     * the cached array back is what lets the many checks above share one read. An empty trace
     * simply gives every loop nothing to match.
     */
    @NonNull
    public final StackTraceElement[] stackTraceOrDefault(@Nullable StackTraceElement[] stackTraceElements, @NonNull final Throwable throwable)
    {
        return (stackTraceElements == null) ? throwable.getStackTrace() : stackTraceElements;
    }
}
