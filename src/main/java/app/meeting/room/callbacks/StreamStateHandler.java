/*
 * Routes stream state updates to the presenter's view. Each update is logged, and a failed SHARE
 * stream of the user's own account turns the view's screen-share state off. For any update to one
 * of the user's own streams while the view's popup shows, all participant streams are refetched
 * and audio routing is set to false. Every update is then passed to the view, and in voice mode
 * the stream is also handed to pauseOrResumePullStream.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.StreamStateUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class StreamStateHandler implements Observer<StreamStateUpdateMessage> {
    public final MeetingRoomModePresenter presenter;

    public StreamStateHandler(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(StreamStateUpdateMessage o) {
        StreamStateUpdateMessage message = o;
        SudiStream stream = message.getStream();
        SudiStreamState state = message.getState();
        SudiErrorCode errorCode = message.getErrorCode();
        AppLogger.getInstance().log(presenter.logTag + ": onStreamStateUpdate : stream = " + stream + " state = " + state + " errorCode = " + errorCode, AppLogger.LogLevel.INFO);
        // 自己的共享流失败
        if (Objects.equals(stream.account, presenter.selfAccount) && stream.streamType == SudiStreamType.SHARE
                && state == SudiStreamState.FAILED) {
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                view.setScreenShareState(false);
            }
        }
        if (Objects.equals(stream.account, presenter.selfAccount)) {
            MeetingRoomParticipantView view = presenter.view;
            if (view != null && view.isPopupShowing()) {
                // presenter.view is read again after the fetch call instead of reusing the earlier
                // reference.
                presenter.getAllParticipantStreams(new PresenterRefreshTask(presenter));
                MeetingRoomParticipantView currentView = presenter.view;
                if (currentView != null) {
                    currentView.setAudioRouting(false);
                }
            }
        }
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.updateStreamState(stream, state, errorCode);
        }
        if (presenter.isVoiceMode) {
            // The single stream is wrapped in a new ArrayList so the call gets a mutable list; in
            // voice mode this happens for every update, including the user's own streams.
            presenter.pauseOrResumePullStream(0, new ArrayList<>(Collections.singletonList(stream)), 1);
        }
    }
}
