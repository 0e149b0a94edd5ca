/*
 * Handles signalling replies to a publish request for one SudiConnection. An answer SDP is applied
 * as the remote description; a failure is logged and turned into a reconnect attempt.
 */
package app.alvovik.stream;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.alvovik.netbridge.StreamCallback;
import app.rtc.engine.log.Logger;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class PublishCallback implements StreamCallback {
    public final SudiConnection connection;

    public PublishCallback(SudiConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onAnswer(String sdp) {
        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
        // A description with no text is only logged, and the peer connection is left untouched.
        if (answer.description == null) {
            Logger.warn(connection.logTag, "processAnswer remote answer description is null.");
        } else {
            PeerConnection peerConnection = connection.peerConnection;
            if (peerConnection != null) {
                // The connection itself is passed as the SDP observer, so it receives the result
                // of setting the answer.
                peerConnection.setRemoteDescription(connection, answer);
            }
        }
    }

    @Override
    public void onPublishFailed(SudiErrorCode error, String extraInfo) {
        Logger.warn(connection.logTag, "publish video failed, " + error + ", extraInfo: " + extraInfo);
        // The failure is not passed on from here; recovery is left to scheduleReconnect with a
        // 2000 ms delay.
        connection.scheduleReconnect(2000L, false);
    }
}
