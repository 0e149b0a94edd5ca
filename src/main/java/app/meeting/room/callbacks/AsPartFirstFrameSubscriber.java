package app.meeting.room.callbacks;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onFirstRemoteVideoFrameDecodedMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.entity.SudiStream;

import r.m.t_2;

public final class AsPartFirstFrameSubscriber<T> implements t_2 {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartFirstFrameSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void a(Object value) {
        onFirstRemoteVideoFrameDecodedMessage message = (onFirstRemoteVideoFrameDecodedMessage) value;
        MeetingRoomAsPartPresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        // Logged for every first frame, whether or not a refresh follows.
        AppLogger.getInstance().log(presenter.logTag + ": onFirstRemoteVideoFrameDecoded :" + stream, AppLogger.LogLevel.INFO);
        // The refresh covers only the one stream in the message and runs only while
        // refreshOnFirstFrame is set.
        if (presenter.refreshOnFirstFrame) {
            presenter.updateStreams(0, v.e.b.a(new SudiStream[]{stream}), 1);
        }
    }
}
