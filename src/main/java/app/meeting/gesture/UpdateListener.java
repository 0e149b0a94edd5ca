/*
 * Callback contract with a single no-argument action for implementers.
 */
package app.meeting.gesture;

public interface UpdateListener {
    void onAction();
}
