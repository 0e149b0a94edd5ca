/*
 * Relays projection signalling events from the base dispatcher to the engine. Each override first
 * runs the base handler, then either notifies the engine's event listener or posts media work to
 * the media manager's executor. ICE candidates and SDP offers are wrapped in a stream keyed by the
 * sending account, the fixed room "PROJECTION_ROOM" and the MAIN type before they are handed over.
 * Finishing a projection tears down the local projection connection only when that connection
 * belongs to the finishing account, and it reports the end only after disposal succeeds.
 */
package app.engine;

import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.core.media.SudiMediaManager;
import com.alvovik.rtcengine.entity.SudiStream;

import app.callback.RoomJoinCallback;
import app.callback.RtcEventListener;
import app.alvovik.netbridge.ProjectionObserverDispatcher;
import app.alvovik.stream.SudiConnection;
import app.rtc.engine.log.Logger;

import org.webrtc.IceCandidate;

public class ProjectionEventForwarder extends ProjectionObserverDispatcher {


    /**
     * The engine whose listener, media manager and projection connection are read on every event,
     * so any change made to them is seen at the next callback.
     */
    public final RtcEngineImpl engine;

    public ProjectionEventForwarder(RtcEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onClientFinishProject(String account, String projectionId) {
        super.onClientFinishProject(account, projectionId);
        SudiConnection projectionConnection = engine.mediaManager.projectionConnection;
        // Only the account whose stream the current projection connection carries causes a
        // teardown; a finish from any other account, or one that arrives with no connection, just
        // reports the end.
        if (projectionConnection != null
                && projectionConnection.stream.account.equals(account)) {
                SudiMediaManager mediaManager = engine.mediaManager;
                // Both events are sent from onConnected, after disposal completes, disconnect
                // first and then finish; onError does nothing, so a failed disposal reports
                // neither. The listener is read again there because it may have changed while
                // disposal ran.
                RoomJoinCallback callback = new RoomJoinCallback() {
                    @Override
                    public void onConnected() {
                        RtcEventListener eventListener = engine.eventListener;
                        if (eventListener != null) {
                            eventListener.onProjectionStreamDisconnected(account);
                            eventListener.onProjectionFinished(account, projectionId);
                        }
                    }

                    @Override
                    public void onError(SudiErrorCode error, String msg) {

                    }
                };
                Logger.info("SudiMediaManager", "stopProjectionMedia");
                // Disposal runs on the media manager's executor instead of the caller's thread, so
                // this callback returns before teardown finishes.
                mediaManager.executor.execute(() -> mediaManager.disposeProjection(callback));
        } else {
            RtcEventListener eventListener = engine.eventListener;
            if (eventListener != null) {
                eventListener.onProjectionFinished(account, projectionId);
            }
        }

    }

    @Override
    public void onClientStartProject(String account, String projectionId) {
        super.onClientStartProject(account, projectionId);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onProjectionRequest(account, projectionId);
        }
    }

    @Override
    public void onIceCandidate(final String account, String kind, int mLineIndex, String sdp) {
        super.onIceCandidate(account, kind, mLineIndex, sdp);

        // Out-of-range index: use 0 for audio, 1 for anything else
        if (mLineIndex < 0 || mLineIndex >= 10) {
            // For example, index 12 with kind "video" becomes 1, and -1 with kind "audio" becomes
            // 0; indexes 0 to 9 pass through unchanged.
            if (kind.equals("audio")) {
                mLineIndex = 0;
            } else {
                mLineIndex = 1;
            }
        }
        final IceCandidate iceCandidate = new IceCandidate(kind, mLineIndex, sdp);

        SudiMediaManager mediaManager = this.engine.mediaManager;
        // The stream is a new key built from the account, the fixed room name and the MAIN type,
        // not one looked up in the engine.
        SudiStream stream = new SudiStream(account, "PROJECTION_ROOM", SudiStreamType.MAIN);

        // The candidate is held in a final local so the executor task can add it after this
        // callback has returned.
        mediaManager.executor.execute(()
                -> mediaManager.addProjectionIceCandidate(iceCandidate, stream));
    }

    @Override
    public void onSdpOffer(final String account, final int sdpType, final String sdp) {
        super.onSdpOffer(account, sdpType, sdp);

        SudiMediaManager mediaManager = this.engine.mediaManager;
        SudiStream stream = new SudiStream(account, "PROJECTION_ROOM", SudiStreamType.MAIN);

        // The offer is handled on the executor with its type and SDP passed unchanged.
        mediaManager.executor.execute(()
                -> mediaManager.handleSdpOffer(stream, sdpType, sdp));
    }
}
