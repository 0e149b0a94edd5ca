/*
 * Reacts to state changes of projection connections. For connections this side initiated, every
 * state is forwarded to the listener; for the others, only FAILED and RUNNING matter. A FAILED
 * non-initiated connection triggers disposal of the projection on the media manager's executor,
 * and the disconnect is reported only once disposal succeeds. RUNNING reports the stream as
 * connected.
 */
package app.engine;

import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.core.media.SudiMediaManager;

import app.callback.RoomJoinCallback;
import app.callback.RtcEventListener;
import app.alvovik.stream.SudiConnection;
import app.rtc.engine.log.Logger;

public class ProjectionStreamListener implements SudiConnection.ConnectionHost {

    public final RtcEngineImpl engine;


    public ProjectionStreamListener(RtcEngineImpl engine) {
        this.engine = engine;
    }


    @Override
    public void onStreamStateChanged(SudiConnection connection, SudiStreamState state) {


        // Initiated connections have every state forwarded, with the error code FAILED only for
        // the FAILED state and SUCCESS for every other state.
        if (connection.initiator) {
            RtcEventListener listener = engine.eventListener;
            if (null != listener) {
                listener.onStreamStateUpdate(connection.stream,
                        state,
                        state == SudiStreamState.FAILED ? SudiErrorCode.FAILED : SudiErrorCode.SUCCESS);
            }
        } else {
            if (state == SudiStreamState.FAILED) {
                SudiMediaManager mediaManager = this.engine.mediaManager;
                // onError is empty, so the disconnect is reported only if disposal succeeds, and
                // the listener is read again at that point.
                RoomJoinCallback callback = new RoomJoinCallback() {
                    @Override
                    public void onConnected() {
                        RtcEventListener listener = engine.eventListener;
                        if (null != listener) {
                            listener.onProjectionStreamDisconnected(connection.stream.account);
                        }
                    }

                    @Override
                    public void onError(SudiErrorCode error, String msg) {

                    }
                };
                Logger.info("SudiMediaManager", "stopProjectionMedia");
                mediaManager.executor.execute(() -> mediaManager.disposeProjection(callback));
            } else if (state == SudiStreamState.RUNNING) {

                // A non-initiated connection in any state other than FAILED or RUNNING produces no
                // event.
                RtcEventListener listener = engine.eventListener;
                if (null != listener) {
                    listener.onProjectionStreamConnected(connection.stream.account);
                }
            }
        }
    }
}
