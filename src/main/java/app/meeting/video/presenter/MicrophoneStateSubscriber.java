/*
 * Applies microphone switches to one video tile. When the message targets this tile's participant
 * account, the new status is written into that participant's audioInStatus and the view is told
 * the stored value. The room id and sender are read but play no part.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.MicrophoneStateUpdateMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiUser;

import kotlin.jvm.internal.Intrinsics;

public final class MicrophoneStateSubscriber<T> implements Observer<MicrophoneStateUpdateMessage> {
    public final VideoItemPresenter presenter;

    public MicrophoneStateSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void onChanged(MicrophoneStateUpdateMessage value) {
        MicrophoneStateUpdateMessage message = value;
        VideoItemPresenter presenter = this.presenter;
        message.getRoomId();
        String accountTo = message.getAccountTo();
        message.getAccountFrom();
        boolean status = message.getStatus();
        VideoItemModeInfo videoItemInfo = presenter.videoItemInfo;
        SudiUser participantInfo;
        String account;
        if (videoItemInfo != null && (participantInfo = videoItemInfo.getParticipantInfo()) != null) {
            account = participantInfo.account;
        } else {
            account = null;
        }
        // Only the target account is matched and the sender is ignored, so a change made by anyone
        // updates the tile. For example, accountTo "u1" with tile account "u1" and status false
        // sets audioInStatus to false and reports it.
        if (Intrinsics.areEqual(account, accountTo)) {
            VideoItemModeInfo updatedItem = presenter.videoItemInfo;
            if (updatedItem != null) {
                SudiParticipant updatedParticipant = updatedItem.getParticipantInfo();
                if (updatedParticipant != null) {
                    updatedParticipant.audioInStatus = status;
                }
            }
            ParticipantViewCallback view = presenter.view;
            if (view != null) {
                // The view is given the value read back from the tile rather than status itself,
                // so what it shows matches what the tile stores.
                VideoItemModeInfo currentItem = presenter.videoItemInfo;
                SudiParticipant currentParticipant;
                Boolean audioInStatus;
                if (currentItem != null && (currentParticipant = currentItem.getParticipantInfo()) != null) {
                    audioInStatus = currentParticipant.audioInStatus;
                } else {
                    audioInStatus = null;
                }
                view.onMicStatusChanged(audioInStatus);
            }
        }
    }
}
