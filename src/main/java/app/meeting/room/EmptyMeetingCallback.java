/*
 * Room join callback whose connected and error handlers both do nothing. It can be passed wherever
 * a RoomJoinCallback is required but the outcome is not acted on.
 */
package app.meeting.room;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.callback.RoomJoinCallback;

import org.jetbrains.annotations.Nullable;

public final class EmptyMeetingCallback implements RoomJoinCallback {
    @Override
    public void onConnected() {

    }

    @Override
    public void onError(@Nullable SudiErrorCode code, @Nullable String msg) {

    }
}
