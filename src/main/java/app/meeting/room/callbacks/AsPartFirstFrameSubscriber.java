/*
 * On the first decoded frame of a remote video stream, logs the stream under the presenter's tag.
 * If the view still reports a loading state, it then asks the presenter to act on that single
 * stream through pauseOrResumePullStream.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import kotlin.collections.CollectionsKt;
import com.ralterio.meeting.base.eventmsg.room.webrtc.onFirstRemoteVideoFrameDecodedMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.entity.SudiStream;


public final class AsPartFirstFrameSubscriber<T> implements Observer<onFirstRemoteVideoFrameDecodedMessage> {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartFirstFrameSubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void onChanged(onFirstRemoteVideoFrameDecodedMessage value) {
        onFirstRemoteVideoFrameDecodedMessage message = value;
        MeetingRoomAsPartPresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        AppLogger.getInstance().log(presenter.tag + ": onFirstRemoteVideoFrameDecoded :" + stream, AppLogger.LogLevel.INFO);
        // Boolean.TRUE.equals treats a null loading state like false, so nothing is called when
        // the view is gone or has no loading state.
        if (presenter.view != null && Boolean.TRUE.equals(presenter.view.getLoadingState())) {
            presenter.pauseOrResumePullStream(0, CollectionsKt.arrayListOf(new SudiStream[]{stream}), 1);
        }
    }
}
