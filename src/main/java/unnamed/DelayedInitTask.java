package unnamed;

/** The start work that can wait: the hourly hit counting of {@link HitStore}. */
public class DelayedInitTask extends TaskRunner2.IgnoreErrorCallback {
    @Override
    public void execute() {
        HitStore store = HitStore.Holder.INSTANCE;
        synchronized (store) {
            if (store.timer != null) {
                return;
            }
            store.timer = new HitStore.HitTimer();
        }
        TaskRunner2.run(store.timer.checkTask, 0);
    }
}
