/*
 * Resumes a suspended coroutine when a Play review-info task completes. Every path clears
 * InAppReview.INSTANCE.reviewRequested before resuming.
 */
package unnamed;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlinx.coroutines.CancellableContinuation;

public final class ReviewCompleteListener<ResultT> implements OnCompleteListener<ResultT>
{
    public final CancellableContinuation<Boolean> continuation ;

    public ReviewCompleteListener(CancellableContinuation<? super Boolean> continuation)
    {
        this.continuation = (CancellableContinuation<Boolean>)continuation ;
    }

    @Override
    public final void onComplete(Task<ResultT> task)
    {
        // A job that AnalyticsHelper.isJobActive reports as inactive gets false, even for a
        // successful task, and reviewInfo is then left unchanged.
        if (!AnalyticsHelper.isJobActive(continuation.getContext())) {
            InAppReview.INSTANCE.reviewRequested = false ;
            continuation.resumeWith(Boolean.FALSE);
        } else if (task.isSuccessful()) {
            InAppReview.INSTANCE.reviewInfo = (ReviewInfo) task.getResult() ;
            InAppReview.INSTANCE.reviewRequested = false ;
            continuation.resumeWith(Boolean.TRUE) ;
        } else {
            InAppReview.INSTANCE.reviewRequested = false ;
            continuation.resumeWith(Boolean.FALSE) ;
        }
    }
}
