/*
 * Shared stateless TaskCallback whose onDone ignores completion; INSTANCE can be reused wherever
 * one is needed.
 */
package app.meeting.room.callbacks;

import app.callback.TaskCallback;

/**
 * Callback that does nothing.
 */
public final class NoOpCallback implements TaskCallback {

    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void onDone() {
    }
}
