/*
 * Leaves the room for a secondary stream once a join attempt ends, whether it connected or failed.
 * Only SHARE, SUB and SUPER trigger the asynchronous leave, using the engine's room id at that
 * moment; any other type does nothing.
 */
package app.engine;

import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamType;

import app.callback.RoomJoinCallback;

public class StreamReleaseCallback implements RoomJoinCallback {
    public final RtcEngineImpl engine;
    public final SudiStreamType streamType;

    public StreamReleaseCallback(RtcEngineImpl engine, SudiStreamType streamType) {
        this.engine = engine;
        this.streamType = streamType;
    }

    @Override
    public void onConnected() {
        release();
    }

    @Override
    public void onError(SudiErrorCode errorCode, String detailCode) {
        release();
    }

    public final void release() {
        if (streamType == SudiStreamType.SHARE || streamType == SudiStreamType.SUB || streamType == SudiStreamType.SUPER) {
            // No callback is passed, so the outcome of the leave is not reported here.
            engine.roomController.leaveRoomAsync(engine.roomId, streamType, null);
        }
    }
}
