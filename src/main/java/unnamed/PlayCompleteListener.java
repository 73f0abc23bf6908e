/*
 * Resumes a suspended coroutine when a Play services Task completes. The continuation gets true
 * only when isJobActive reports its context active and the task succeeded; in every other case it
 * gets false.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlinx.coroutines.CancellableContinuation;

public final class PlayCompleteListener<ResultT> implements OnCompleteListener<ResultT> {
    public final CancellableContinuation<Boolean> taskSource;

    public PlayCompleteListener(CancellableContinuation<? super Boolean> taskSource) {
        this.taskSource = (CancellableContinuation<Boolean>)taskSource;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        // This check comes before the success check, so an inactive job gets false even when the
        // task succeeded.
        if (!AnalyticsHelper.isJobActive(this.taskSource.getContext())) {
            this.taskSource.resumeWith(Boolean.valueOf(false));
        } else if (task.isSuccessful()) {
            this.taskSource.resumeWith(Boolean.valueOf(true));
        } else {
            this.taskSource.resumeWith(Boolean.valueOf(false));
        }
    }
}
