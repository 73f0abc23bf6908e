/*
 * Saved state for a suspended call of blAppReviewManager._LaunchReview: the result it resumes
 * with, a spilled value and a label. Resuming stores the result, sets the label's sign bit and
 * calls _LaunchReview again with this object.
 */
package unnamed;

@er(c = "com.lorsaza.gphone.base.gplay.blAppReviewManager", f = "blAppReviewManager.kt", l = 266, m = "_LaunchReview")
public final class LaunchReviewContinuation extends irp {
    public Object result;
    public Object spilledValue;
    public int label;
    public final blAppReviewManager manager;

    public LaunchReviewContinuation(blAppReviewManager reviewManager, zr<? super LaunchReviewContinuation> continuation) {
        super((zr) continuation);
        manager = reviewManager;
    }

    @Override
    public final Object ఋ(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return blAppReviewManager._LaunchReview(this.manager, null, this);
    }
}
