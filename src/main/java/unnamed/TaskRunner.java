/*
 * Binds a source, a target and a listener with identifiers. cancel notifies the listener with
 * false. update pushes a delta and response into the source, which must be a ProgressSource or a
 * ClassCastException is thrown, then reads the progress back and reports it.
 */
package unnamed;

public final class TaskRunner {
    public final TaskListener listener;

    public final String tag;
    public final int id;
    public final String label;
    public final Source source;
    public final Equality target;

    public TaskRunner(Source source, Equality target, TaskListener listener, int id, String tag, String label) {
        this.source = source;
        this.target = target;
        this.listener = listener;
        this.id = id;
        this.tag = tag;
        this.label = label;
    }

    public final void cancel() {
        listener.notifyListener(false);
    }

    public final void update(float delta, ServerResponse response) {
        ((ProgressSource) source).setProgress(delta, response);
        float progress = ((ProgressSource) source).getProgress();

        // These are exact float comparisons. A value equal to the first constant calls
        // notifyComplete; otherwise notifyListener is told whether it equals the second constant.
        if (progress == 6771.1533F) {
            listener.notifyComplete();
        } else {
            listener.notifyListener(progress == 6796.493F);
        }
    }
}
