/*
 * Wraps a job: 鐻 hands the result of タ() to the job's 鱢, ゼ casts its argument to Throwable for 鐻
 * and returns ilf.鰝.
 */
package unnamed;

public final class ChildCancelHandler extends ayw implements dqd {
    public final huz job;

    public ChildCancelHandler(huz job) {
        this.job = job;
    }

    @Override
    public boolean త(Throwable throwable) {
        return (タ().蘬(throwable));
    }

    @Override
    public Object ゼ(Object o) {
        鐻((Throwable) o);
        return (ilf.鰝);
    }

    @Override
    public void 鐻(Throwable throwable) {
        job.鱢(タ());
    }
}
