/*
 * Continuation state for ParallelSaveTracker.decrementJobCount. On resume it stores the result,
 * sets the sign bit of label, and calls decrementJobCount again with itself so the suspended call
 * can carry on.
 */
package unnamed;

@er(c = "com.lorsaza.gphone.base.io.blJsonFileSmParallel", f = "blJsonFileStorageMgr.kt", l = {618}, m = "_DecPendingJobNum")
public final class PendingJobNumContinuation extends irp
{
    public int label ;
    public Object result ;
    public Object savedState1 ;
    public Object savedState2 ;
    public final ParallelSaveTracker owner ;

    public PendingJobNumContinuation(ParallelSaveTracker owner, ResultCallback<? super PendingJobNumContinuation> cont)
    {
        super((ResultCallback) cont);
        this.owner = owner ;
    }

    @Override
    public final Object ఋ(Object $result)
    {
        result = $result;
        label |= Integer.MIN_VALUE;
        return ParallelSaveTracker.decrementJobCount(owner, null, this);
    }
}
