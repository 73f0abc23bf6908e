package unnamed;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class PlayCompleteListener<ResultT> implements OnCompleteListener {
    public final CancellableContinuation<Boolean> taskSource;

    public PlayCompleteListener(CancellableContinuation<? super Boolean> taskSource) {
        this.taskSource = (CancellableContinuation<Boolean>)taskSource;
    }

    @Override
    public final void onComplete(Task task) {
        // Delivers false once the continuation's job is inactive, whatever the outcome. Otherwise
        // true only for a successful task; failure and cancellation both give false.
        if (!AnalyticsHelper.isJobActive(this.taskSource.getContext())) {
            this.taskSource.deliverResult(Boolean.valueOf(false));
        } else if (task.isSuccessful()) {
            this.taskSource.deliverResult(Boolean.valueOf(true));
        } else {
            this.taskSource.deliverResult(Boolean.valueOf(false));
        }
    }
}
