/*
 * Reacts to the first decoded video frame of a remote stream by logging that stream under the
 * presenter's log tag and, when the presenter is in voice mode, handing it back to the presenter.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onFirstRemoteVideoFrameDecodedMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.entity.SudiStream;

/**
 * 远端首帧解码回调。
 */
public final class FirstFrameDecodedListener implements Observer<onFirstRemoteVideoFrameDecodedMessage> {
    public final MeetingRoomModePresenter presenter;

    public FirstFrameDecodedListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(onFirstRemoteVideoFrameDecodedMessage o) {
        onFirstRemoteVideoFrameDecodedMessage message = o;
        MeetingRoomModePresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        AppLogger logger = AppLogger.getInstance();
        // String concatenation prints a null stream as "null" instead of failing.
        String text = presenter.logTag + ": onFirstRemoteVideoFrameDecoded :" + stream;
        logger.log(text, AppLogger.LogLevel.INFO);
        // Outside voice mode the event is only logged. In voice mode only this one
        // decoded stream is passed to pauseOrResumePullStream, with arguments 0 and 1.
        if (presenter.isVoiceMode) {
            // Arrays.asList gives a fixed-size list, so it is copied into a new ArrayList that
            // holds just this stream.
            presenter.pauseOrResumePullStream(0, new java.util.ArrayList<>(java.util.Arrays.asList(stream)), 1);
        }
    }
}
