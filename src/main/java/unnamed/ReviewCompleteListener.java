package unnamed;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Resumes with true and stores the review info only when isJobActive passes and the task check
 * passes. Every path clears reviewRequested.
 */
public final class ReviewCompleteListener<ResultT> implements OnCompleteListener
{
    public final czm<Boolean> continuation ;

    public ReviewCompleteListener(czm<? super Boolean> continuation)
    {
        this.continuation = (czm<Boolean>)continuation ;
    }

    @Override
    public final void onComplete(Task task)
    {
        if (!AnalyticsHelper.isJobActive(continuation.灛())) {
            InAppReview.INSTANCE.reviewRequested = false ;
            continuation.钀(Boolean.FALSE);
        } else if (task.籔()) {
            InAppReview.INSTANCE.reviewInfo = (ReviewInfo) task.钀() ;
            InAppReview.INSTANCE.reviewRequested = false ;
            continuation.钀(Boolean.TRUE) ;
        } else {
            InAppReview.INSTANCE.reviewRequested = false ;
            continuation.钀(Boolean.FALSE) ;
        }
    }
}
