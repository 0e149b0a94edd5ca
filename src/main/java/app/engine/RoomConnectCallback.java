/*
 * Wraps a caller's RoomJoinCallback and prepares engine state when a room join succeeds. On
 * connection it records the room id. For a first join, as opposed to a reconnect, it also clears
 * the tracked streams, restarts the media manager and reloads the stream list before notifying the
 * caller and the event listener. On error it passes the failure on, but it reports DISCONNECTED
 * only for a first join.
 */
package app.engine;

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiRoomState;
import com.alvovik.rtcengine.core.media.SudiMediaManager;

import app.callback.RoomJoinCallback;
import app.rtc.engine.log.Logger;

public class RoomConnectCallback implements RoomJoinCallback {
    public final RtcEngineImpl engine;
    public final JNiJoinRoomParam joinParam;
    public final RoomJoinCallback callback;


    public RoomConnectCallback(RtcEngineImpl engine, JNiJoinRoomParam joinParam, RoomJoinCallback callback) {
        this.engine = engine;
        this.joinParam = joinParam;
        this.callback = callback;
    }

    @Override
    public void onConnected() {
        // The room id is refreshed from the native room info on every connection, reconnects
        // included.
        engine.roomId = engine.getRoomInfo().roomId;
        //如果是重连，不需要重新初始化房间内的流
        if (joinParam.isReconnected == false){
            Logger.debug("SudiRtcEngineImpl", "initRoom currentStreamSet.clear()");
            engine.currentStreams.clear();
            engine.playingStreams.clear();
            SudiMediaManager mediaManager = engine.mediaManager;
            if (mediaManager == null) {
                // Because this throws before either callback runs, neither the caller nor the
                // listener hears about this connection.
                throw new RuntimeException("stream manager has been released");
            }
            // Both tasks go to the manager's executor in this order, so stop is queued ahead of
            // start.
            mediaManager.executor.execute(mediaManager::stop);
            mediaManager.executor.execute(mediaManager::start);
            // This refills currentStreams, which findStream and restartPlayingStream search for
            // streams.
            engine.getAllStreams(engine.roomId);
        }

        if (callback != null) {
            callback.onConnected();
        }
        if (engine.eventListener != null) {
            engine.eventListener.onRoomStateUpdate(SudiRoomState.CONNECTED, 0);
        }
    }

    @Override
    public void onError(SudiErrorCode code, String detailCode) {
        if (callback != null) {
            callback.onError(code, detailCode);
        }

        // A failed reconnect still reaches the caller's callback, but it is not reported as a room
        // state change.
        if (joinParam.isReconnected == false) {
            if (engine.eventListener != null) {
                engine.eventListener.onRoomStateUpdate(SudiRoomState.DISCONNECTED, 0);
            }
        }
    }
}
