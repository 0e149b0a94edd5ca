/*
 * Refreshes one video tile when a stream belonging to its participant is removed from the room.
 * Only DELETE updates with a non-empty stream list are examined. Each stream's account is compared
 * with the tile participant's account, which is read again on every iteration.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStreamUpdateMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiUpdateType;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class RoomStreamRemovedSubscriber<T> implements Observer<RoomStreamUpdateMessage> {
    public final VideoItemPresenter presenter;

    public RoomStreamRemovedSubscriber(VideoItemPresenter videoItemPresenter) {
        this.presenter = videoItemPresenter;
    }

    @Override
    public void onChanged(RoomStreamUpdateMessage value) {
        RoomStreamUpdateMessage message = value;
        VideoItemPresenter presenter = this.presenter;
        message.getRoomId();
        SudiUpdateType updateType = message.getUpdateType();
        ArrayList<SudiStream> streamList = message.getStreamList();
        if (updateType == SudiUpdateType.DELETE && streamList.size() > 0) {
            Iterator<SudiStream> iterator = streamList.iterator();
            while (iterator.hasNext()) {
                // Each removed stream is read as a user so its account can be compared. A tile
                // whose participant has several removed streams in one message is refreshed once
                // per matching stream.
                SudiUser user = iterator.next();
                VideoItemModeInfo videoItemInfo = presenter.videoItemInfo;
                SudiUser participantInfo;
                String account;
                if (videoItemInfo != null && (participantInfo = videoItemInfo.getParticipantInfo()) != null) {
                    account = participantInfo.account;
                } else {
                    account = null;
                }
                // For example, deleting streams of accounts "a" and "b" while the tile shows "b"
                // gives one refresh. A missing tile yields a null account, which matches only
                // streams whose account is null.
                if (Intrinsics.areEqual(account, user.account)) {
                    presenter.refreshView();
                }
            }
        }
    }
}
