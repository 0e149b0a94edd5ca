/*
 * Watches participant state changes for one video tile and reacts to only three states, picked by
 * enum ordinal. It acts only when the changed participant's account equals the tile's. Ordinals 4
 * and 5 report the hand status to the view as true and false, and ordinal 10 makes the presenter
 * refresh the whole tile.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantStateUpdateMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiParticipantState;
import com.alvovik.rtcengine.entity.SudiUser;

import kotlin.jvm.internal.Intrinsics;

public final class ParticipantStateSubscriber<T> implements Observer<ParticipantStateUpdateMessage> {
    public final VideoItemPresenter presenter;

    public ParticipantStateSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void onChanged(ParticipantStateUpdateMessage value) {
        ParticipantStateUpdateMessage message = value;
        VideoItemPresenter presenter = this.presenter;
        SudiUser participant = message.getParticipant();
        SudiParticipantState state = message.getState();
        String itemAccount = null;
        // Matching on ordinal ties the behaviour to the declaration order of the state enum, so
        // inserting or reordering constants there changes which states act.
        int ordinal = state.ordinal();
        // States 4 and 5 switch the flag on and off, state 10 refreshes the item
        if (ordinal == 4 || ordinal == 5 || ordinal == 10) {
            String account = participant.account;
            VideoItemModeInfo videoItemInfo = presenter.videoItemInfo;
            if (videoItemInfo != null) {
                SudiUser participantInfo = videoItemInfo.getParticipantInfo();
                if (participantInfo != null) {
                    itemAccount = participantInfo.account;
                }
            }
            // A null tile or participant leaves itemAccount null, which still matches a
            // participant whose account is null.
            if (Intrinsics.areEqual(account, itemAccount)) {
                if (ordinal == 10) {
                    presenter.refreshView();
                } else {
                    ParticipantViewCallback view = presenter.view;
                    if (view != null) {
                        view.onHandStatusChanged(ordinal == 4);
                    }
                }
            }
        }
    }
}
