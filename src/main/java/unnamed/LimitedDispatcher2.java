/*
 * Runs submitted tasks on a delegate dispatcher while capping how many of its own workers run at
 * once at maxWorkers. dispatch queues the task and, if a slot is free, claims it under the lock
 * and hands itself to the delegate as a worker. run drains the shared queue, hands the thread back
 * after every 16 tasks when the delegate asks for a dispatch, and releases its slot only after
 * rechecking the queue under the same lock. Delays go to the delegate if it is a DelayScheduler,
 * and otherwise to DefaultDelay.INSTANCE.
 */
package unnamed;

public final class LimitedDispatcher2 extends TaskDispatcher implements Runnable, DelayScheduler {
    /**
     * Count of claimed worker slots. It is changed only under the lock, and dispatch reads it
     * without the lock as a quick check.
     */
    private volatile int runningWorkers;

    public final TaskDispatcher delegate;
    public final int maxWorkers;
    public final DelayScheduler delayDelegate;
    public final LockFreeQueue<Runnable> taskQueue;
    public final Object lock;

    public LimitedDispatcher2(TaskDispatcher delegate, int maxWorkers) {
        this.delegate = delegate;
        this.maxWorkers = maxWorkers;
        DelayScheduler sched = null;
        if (delegate instanceof DelayScheduler) {
            sched = (DelayScheduler) delegate;
        }
        DelayScheduler ds = sched;
        this.delayDelegate = ds != null ? ds : DefaultDelay.INSTANCE;
        this.taskQueue = new LockFreeQueue<>(false);
        this.lock = new Object();
    }

    @Override
    public void run() {
        while (true) {
            int fairnessCounter = 0;
            Runnable command;
            while ((command = this.taskQueue.removeFirst()) != null) {
                try {
                    command.run();
                } catch (Throwable e) {
                    ExceptionHandling.handleException(EmptyTaskContext.INSTANCE, e);
                }
                fairnessCounter++;
                // hand the worker back to the delegate after a batch of tasks
                if (fairnessCounter >= 16 && this.delegate.isDispatchNeeded(this)) {
                    this.delegate.dispatch(this, this);
                    return;
                }
            }
            // Releasing the slot and checking the queue under one lock means a task queued after
            // the drain loop saw it empty either finds a free slot in dispatch or is picked up
            // here when this worker reclaims its slot.
            synchronized (this.lock) {
                this.runningWorkers--;
                if (this.taskQueue.size() == 0) {
                    return;
                }
                this.runningWorkers++;
            }
        }
    }

    @Override
    public void dispatch(TaskContext context, Runnable block) {
        this.taskQueue.addLast(block);
        // The unlocked read only skips the lock when the slots look full; the check inside the
        // lock decides.
        if (this.runningWorkers < this.maxWorkers) {
            boolean tryCreateWorker = true;
            synchronized (this.lock) {
                if (this.runningWorkers >= this.maxWorkers) {
                    tryCreateWorker = false;
                } else {
                    this.runningWorkers++;
                }
            }
            if (tryCreateWorker) {
                this.delegate.dispatch(this, this);
            }
        }
    }

    @Override
    public void scheduleResume(long timeMillis, ResumeHandle<? super UnitValue> continuation) {
        DelayScheduler delayScheduler = this.delayDelegate;
        delayScheduler.scheduleResume(timeMillis, continuation);
    }
}
