/*
 * Signals that a piece of work finished, without passing a result or an error.
 */
package app.callback;

public interface TaskCallback {
    void onDone();
}
