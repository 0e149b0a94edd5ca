/*
 * Passes each stream state update to the view of MeetingRoomAsPartPresenter and adjusts related
 * state. For the own account, a failed share stream turns the view's camera state off. Any
 * own-stream update while the popup is showing reloads participants with an AsPartRecoverTask and
 * turns the video state off. While the view reports loading, pauseOrResumePullStream is called
 * with 0 and 1 for the message's stream and for the matching stream among the presenter's other
 * video items.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import kotlin.collections.CollectionsKt;
import com.ralterio.meeting.base.eventmsg.room.webrtc.StreamStateUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.Objects;

public final class AsPartStreamStateObserver<T> implements Observer<StreamStateUpdateMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartStreamStateObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(StreamStateUpdateMessage it) {
        StreamStateUpdateMessage stateUpdateMessage = it;
        SudiStream stream = stateUpdateMessage.getStream();
        SudiStreamState state = stateUpdateMessage.getState();
        SudiErrorCode errorCode = stateUpdateMessage.getErrorCode();
        SudiStream matchedStream = null;
        AppLogger.getInstance().log(presenter.tag + ": onStreamStateUpdate : stream = " + stream + " state = " + state
                + " errorCode = " + errorCode, AppLogger.LogLevel.INFO);
        if (Objects.equals(stream.account, presenter.myAccount) && stream.streamType == SudiStreamType.SHARE
                && state == SudiStreamState.FAILED) {
            MeetingRoomView shareView = presenter.view;
            if (shareView != null) {
                shareView.setCameraState(false);
            }
        }
        if (Objects.equals(stream.account, presenter.myAccount)) {
            MeetingRoomView ownView = presenter.view;
            if (ownView != null && ownView.isPopupShowing()) {
                presenter.loadParticipants(new AsPartRecoverTask(presenter));
                // The view is read again after loadParticipants, so the null check reflects any
                // change that call made.
                MeetingRoomView currentView = presenter.view;
                if (currentView != null) {
                    currentView.setVideoState(false);
                }
            }
        }
        MeetingRoomView view = presenter.view;
        if (view != null) {
            view.updateStreamState(stream, state, errorCode);
        }
        if (presenter.view != null && Boolean.TRUE.equals(presenter.view.getLoadingState())) {
            // Only Boolean.TRUE counts as loading; a null result is treated as not loading.
            presenter.pauseOrResumePullStream(0, CollectionsKt.arrayListOf(new SudiStream[]{stream}), 1);
        }
        // Find the video item that shows this stream and refresh its stream as well
        VideoItemModeInfo matchedInfo = null;
        // The first item whose participant streamId equals this stream's id wins. Items that are
        // null or lack participant info yield a null id, which matches only a stream whose id is
        // also null.
        for (VideoItemModeInfo info : presenter.getOtherVideoItems()) {
            SudiStream participantInfo = info != null ? info.getParticipantInfo() : null;
            String streamId = participantInfo != null ? participantInfo.streamId : null;
            if (Objects.equals(streamId, stream.streamId)) {
                matchedInfo = info;
                break;
            }
        }
        if (matchedInfo != null) {
            matchedStream = matchedInfo.getParticipantInfo();
        }
        // With a match during loading, the pull call runs twice for the same id: first with the
        // message's stream object, then with the item's.
        if (matchedStream != null && presenter.view != null && Boolean.TRUE.equals(presenter.view.getLoadingState())) {
            presenter.pauseOrResumePullStream(0, CollectionsKt.arrayListOf(new SudiStream[]{matchedStream}), 1);
        }
    }
}
