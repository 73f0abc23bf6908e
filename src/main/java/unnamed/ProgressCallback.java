/*
 * Two-callback interface: an int progress update and a completion notice.
 */
package unnamed;

public interface ProgressCallback {
    void onProgress(int i);

    void onComplete();
}
