/*
 * Stateless TaskCallback whose onDone is empty; the static INSTANCE serves wherever a callback is
 * required but no action is.
 */
package app.meeting.room.callbacks;

import app.callback.TaskCallback;

/**
 * Callback that does nothing.
 */
public final class NoopCallback implements TaskCallback {
    public static final NoopCallback INSTANCE = new NoopCallback();

    @Override
    public final void onDone() {
    }
}
