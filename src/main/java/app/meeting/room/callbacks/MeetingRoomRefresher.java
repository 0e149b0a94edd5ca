/*
 * Resynchronises what is published and what is on screen with the room's current state. run first
 * reloads the user's own MAIN-stream participant record, stores its role, and starts or stops
 * publishing according to needPublish. It then reconciles the presenter's saved audience videos
 * against getOtherVideoItems, removing stale entries and pulling missing ones. Saved participant
 * videos are reconciled against getParticipantVideoItems by removal only. A final refreshLayout
 * redraws the screen after all changes.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;
import io.reactivex.rxjava3.functions.Action;
import app.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 重新同步推流状态和屏幕上的视频。
 */
public final class MeetingRoomRefresher implements Action {
    public final MeetingRoomAsPartPresenter presenter;

    public MeetingRoomRefresher(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        SudiParticipant myInfo = RtcEngine.instance.getParticipant(presenter.roomId, presenter.myAccount, SudiStreamType.MAIN);
        presenter.setMyRole(myInfo.role);
        if (presenter.needPublish()) {
            presenter.startPublish();
        } else {
            presenter.stopPublish(null);
        }

        // Each desired list is fetched once, before its loops, so both directions compare against
        // the same snapshot.
        ArrayList<VideoItemModeInfo> otherVideosShouldBeOnScreen = presenter.getOtherVideoItems();
        for (VideoItemModeInfo videoItem : presenter.savedAudienceVideos) {
            if (!presenter.containsStream(videoItem, otherVideosShouldBeOnScreen)) {
                // 移除不应再显示的视频
                SudiStream participantInfo = videoItem.getParticipantInfo();
                // A stale video stays on screen if it is a SHARE stream, its speakStatus is TRUE,
                // or its role is HOST; a null participant info passes all three tests and is
                // removed.
                if ((participantInfo != null ? participantInfo.streamType : null) != SudiStreamType.SHARE
                        && !Boolean.TRUE.equals(videoItem.getParticipantInfo() != null ? videoItem.getParticipantInfo().speakStatus : null)
                        && (videoItem.getParticipantInfo() != null ? videoItem.getParticipantInfo().role : null) != SudiRoomRole.HOST) {
                    presenter.removeParticipantVideo(videoItem.getParticipantInfo());
                }
            }
        }
        for (VideoItemModeInfo videoItem : otherVideosShouldBeOnScreen) {
            if (!presenter.containsStream(videoItem, presenter.savedAudienceVideos)) {
                // 在屏幕的所有用户里添加 toAddParticipant
                presenter.pullStream(null, videoItem.getParticipantInfo(), true, true);
            }
        }

        // Participant videos are only removed here; no loop pulls streams that are missing from
        // savedParticipantVideos.
        ArrayList<VideoItemModeInfo> participantVideosShouldBeOnScreen = presenter.getParticipantVideoItems();
        for (VideoItemModeInfo videoItem : presenter.savedParticipantVideos) {
            if (!presenter.containsStream(videoItem, participantVideosShouldBeOnScreen)) {
                // 移除不应再显示的视频（自己除外）
                SudiUser userInfo = videoItem.getParticipantInfo();
                if (!Objects.equals(userInfo != null ? userInfo.account : null, presenter.myAccount)) {
                    presenter.removeParticipantVideo(videoItem.getParticipantInfo());
                }
            }
        }


        // refreshLayout runs once after all removals and pulls rather than once per change.
        presenter.refreshLayout(false, null);
    }
}
