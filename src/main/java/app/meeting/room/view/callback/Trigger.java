/*
 * Single-method callback: fire() takes no arguments and returns nothing.
 */
package app.meeting.room.view.callback;

public interface Trigger {
    void fire();
}
