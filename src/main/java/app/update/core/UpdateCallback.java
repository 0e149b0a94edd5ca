/*
 * Callbacks for an update download: start, progress as a count out of a total, the finished file,
 * a failure, and cancellation.
 */
package app.update.core;

import java.io.File;

public interface UpdateCallback {
    void start();

    void onProgress(int progress, int total);

    void onComplete(File appFile);

    void onFailure(Exception e);

    void cancel();
}
