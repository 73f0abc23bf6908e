package unnamed;

/**
 * Stand-in for the licensing library's policy: it takes each validated server answer and tells
 * what it makes of it.
 */
public interface ProgressSource extends Source {
    void setProgress(float response, ServerResponse data);

    float getProgress();
}
