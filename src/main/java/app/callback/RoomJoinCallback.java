/*
 * Reports the end of a room join: either a connection, or an error code with a detail string.
 */
package app.callback;

import com.alvovik.rtcengine.constants.SudiErrorCode;

public interface RoomJoinCallback {
    void onConnected();

    void onError(SudiErrorCode errorCode, String errorMessage);
}
