/*
 * Holds the saved locals and resume label of a suspended waitUntilAllJobsHandled call on a
 * ParallelSaveTracker, so that the call can continue from where it stopped.
 */
package unnamed;

@DebugMetadata(c = "com.lorsaza.gphone.base.io.blJsonFileSmParallel", f = "blJsonFileStorageMgr.kt", l = { 348, 357, 358 }, m = "_WaitUntilAllJobsHandled")
public final class WaitAllJobsContinuation extends ContinuationImpl {
	public Object result;
	public int resumeLabel;
	public final ParallelSaveTracker owner;
	public Object state;
	public long elapsedTime;
	public Object lock;

	public WaitAllJobsContinuation(ParallelSaveTracker box, ResultCallback<? super WaitAllJobsContinuation> completion) {
		super((ResultCallback) completion);
		owner = box;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		result = obj;
		// Setting the sign bit marks the label as a resumption, so waitUntilAllJobsHandled can
		// tell this re-entry apart from a fresh call.
		resumeLabel |= Integer.MIN_VALUE;
		return ParallelSaveTracker.waitUntilAllJobsHandled(owner, null, this);
	}
}
