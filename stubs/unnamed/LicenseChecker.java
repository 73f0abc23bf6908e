package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the licensing library's checker and the Play licensing service behind it: the
 * service is not here, so every check is refused. The refusal (NOT_LICENSED with no signed data)
 * goes through the app's validator, LicenseCheckTask, as a server answer would.
 */
public class LicenseChecker {
    /** The answer code of a refusal. */
    private static final int NOT_LICENSED = 1;

    /** Receives the service's answer to one check. */
    public static final class Wrapper {
        public final LicenseChecker outer;
        public final TaskRunner task;
        public final Runnable timeoutTask;

        public Wrapper(LicenseChecker outer, final TaskRunner task) {
            this.outer = outer;
            this.task = task;
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    task.cancel();
                    finishTask(Wrapper.this.outer, task);
                }
            };
        }
    }

    public final Set<TaskRunner> pendingTasks = new HashSet<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PublicKey publicKey;
    public final Context context;
    public final UpdateStore store;

    public LicenseChecker(Context context, UpdateStore store, String encodedPublicKey) {
        this.context = context;
        this.store = store;
        PublicKey key = null;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64Encoder.decode(encodedPublicKey)));
        } catch (Exception e) {
            // an unreadable key fails each signed answer with INVALID_PUBLIC_KEY
        }
        publicKey = key;
    }

    public static void finishTask(LicenseChecker checker, TaskRunner task) {
        checker.pendingTasks.remove(task);
    }

    public void start(final LicenseCallback callback) {
        TaskListener listener = new TaskListener() {
            @Override
            public void notifyListener(boolean retry) {
                callback.onResult(retry);
            }

            @Override
            public void notifyComplete() {
                callback.onReady();
            }

            @Override
            public void onError(LicenseCallback.ErrorCode error) {
                callback.onError(error);
            }
        };
        TaskRunner task = new TaskRunner(store, null, listener, new SecureRandom().nextInt(),
                context.getPackageName(), "");
        pendingTasks.add(task);
        Wrapper wrapper = new Wrapper(this, task);
        handler.postDelayed(wrapper.timeoutTask, 10000);
        handler.post(new LicenseCheckTask(wrapper, NOT_LICENSED, null, null));
    }

    public void cancel() {
        pendingTasks.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
