/*
 * Continuation that passes its TaskCompletionSource and the finished Task to one of two Utils
 * methods chosen by kind, and returns that call's result.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;

public final class TaskResultContinuation implements Continuation {
    public final int kind;
    public final TaskCompletionSource source;

    public TaskResultContinuation(TaskCompletionSource tcs, int kind) {
        this.kind = kind;
        this.source = tcs;
    }

    @Override
    public final Object then(Task task) {
        // Kind 0 selects the first method; every other value, negative ones included, selects the
        // second.
        switch (this.kind) {
            case 0:
                return Utils.鰝(this.source, task);
            default:
                return Utils.鸄(this.source, task);
        }
    }
}
