package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onFirstRemoteVideoFrameDecodedMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.entity.SudiStream;

/**
 * 远端首帧解码回调。
 */
public final class FirstFrameDecodedListener<T> implements r.m.t_2 {
    public final MeetingRoomModePresenter presenter;

    public FirstFrameDecodedListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object o) {
        onFirstRemoteVideoFrameDecodedMessage message = (onFirstRemoteVideoFrameDecodedMessage) o;
        MeetingRoomModePresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        AppLogger logger = AppLogger.getInstance();
        String text = presenter.tag + ": onFirstRemoteVideoFrameDecoded :" + stream;
        logger.log(text, AppLogger.LogLevel.INFO);
        // Before the presenter is initialized the event is only logged. Afterwards only this one
        // decoded stream is passed to pauseOrResumePullStream, with arguments 0 and 1.
        if (presenter.initialized) {
            presenter.pauseOrResumePullStream(0, v.e.b.a(new SudiStream[]{stream}), 1);
        }
    }
}
