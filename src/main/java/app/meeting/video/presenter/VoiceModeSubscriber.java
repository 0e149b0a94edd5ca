/*
 * Mirrors voice-mode switches onto one video tile. When the message's stream account equals the
 * tile participant's account, the view is told whether voice mode is now on; otherwise nothing
 * happens.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onVoiceModeUpdateMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiSwitch;
import com.alvovik.rtcengine.entity.SudiUser;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceModeSubscriber<T> implements Observer<onVoiceModeUpdateMessage> {
    public final VideoItemPresenter presenter;

    public VoiceModeSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void onChanged(onVoiceModeUpdateMessage value) {
        onVoiceModeUpdateMessage message = value;
        VideoItemPresenter presenter = this.presenter;
        SudiUser stream = message.getStream();
        SudiSwitch state = message.getState();
        String itemAccount = null;
        // A null stream is tolerated and yields a null account instead of failing on the field
        // read.
        String streamAccount = stream != null ? stream.account : null;
        VideoItemModeInfo videoItemInfo = presenter.videoItemInfo;
        if (videoItemInfo != null) {
            SudiUser participantInfo = videoItemInfo.getParticipantInfo();
            if (participantInfo != null) {
                itemAccount = participantInfo.account;
            }
        }
        // Null on both sides counts as a match. Any state other than SudiSwitch.ON, including
        // null, is reported as off; for example, state ON for the tile's account passes true.
        if (Intrinsics.areEqual(streamAccount, itemAccount)) {
            ParticipantViewCallback view = presenter.view;
            if (view != null) {
                view.onVoiceModeChanged(state == SudiSwitch.ON);
            }
        }
    }
}
