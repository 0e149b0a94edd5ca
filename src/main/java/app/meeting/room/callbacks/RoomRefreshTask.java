/*
 * Refreshes a room's media state in one pass. It either starts publishing or loads all participant
 * streams, then syncs the recording timer from the engine. Next it reconciles pull streams by
 * diffing the presenter's current pending and in-room items against its saved lists: pulls are
 * stopped for items that left, and audio pulls start for newly pending ones. Finally it reloads
 * all item views.
 */
package app.meeting.room.callbacks;

import cn.meldenia.netprotocol.JNICommType;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;

import app.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 房间刷新任务。
 * 包含发布逻辑，启动停止拉流逻辑。
 */
public final class RoomRefreshTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomModePresenter presenter;

    public RoomRefreshTask(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // The boxed result is unboxed by the if, so needPublish must not return null.
        Boolean needPublish = presenter.needPublish();
        if (needPublish) {
            presenter.startPublish();
        } else {
            presenter.loadAllParticipantStreams(null);
        }
        // JNICommType is an out-parameter that getConferenceRecordStatus fills; its boolVar
        // chooses between setElapsedTime and onStopRecordingResult.
        JNICommType type = new JNICommType();
        RtcEngine.getConferenceRecordStatus(presenter.roomId, type);
        if (type.boolVar) {
            double doubleNumber = type.doubleNumber;
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                // The cast truncates, so a doubleNumber of 12.9 becomes 12.
                view.setElapsedTime((long) doubleNumber);
            }
        } else {
            // Otherwise the view is told that recording stopped, with SudiErrorCode.SUCCESS.
            MeetingRoomParticipantView view = presenter.view;
            if (view != null) {
                view.onStopRecordingResult(Integer.valueOf(SudiErrorCode.SUCCESS.value()));
            }
        }
        ArrayList<VideoItemModeInfo> pendingItems = presenter.getPendingItems();
        // Saved pending items missing from the new list have their pull stopped unless they are
        // share, speaking or host streams; an item with null participant info passes all three
        // checks, and stopPullStream then receives null.
        for (VideoItemModeInfo pendingItem : presenter.savedPendingItems) {
            if (!presenter.containsStream(pendingItem, pendingItems)) {
                SudiStream participantInfo = pendingItem.getParticipantInfo();
                if ((participantInfo != null ? participantInfo.streamType : null) != SudiStreamType.SHARE) {
                    SudiParticipant participantInfo1 = pendingItem.getParticipantInfo();
                    if (!Boolean.TRUE.equals(participantInfo1 != null ? participantInfo1.speakStatus : null)) {
                        SudiParticipant participantInfo2 = pendingItem.getParticipantInfo();
                        if ((participantInfo2 != null ? participantInfo2.role : null) != SudiRoomRole.HOST) {
                            presenter.stopPullStream(pendingItem.getParticipantInfo());
                        }
                    }
                }
            }
        }
        // Only items not already saved get pullAudioStream, so an item present in both lists is
        // neither stopped nor pulled again.
        for (VideoItemModeInfo pendingItem : pendingItems) {
            if (!presenter.containsStream(pendingItem, presenter.savedPendingItems)) {
                presenter.pullAudioStream(null, pendingItem.getParticipantInfo(), false, true);
            }
        }
        ArrayList<VideoItemModeInfo> inRoomItems = presenter.getInRoomItems();
        // Saved in-room items that left are stopped except the user's own account; Objects.equals
        // lets a null account match only a null selfAccount.
        for (VideoItemModeInfo item : presenter.savedInRoomItems) {
            if (!presenter.containsStream(item, inRoomItems)) {
                SudiUser participantInfo = item.getParticipantInfo();
                if (!Objects.equals(participantInfo != null ? participantInfo.account : null, presenter.selfAccount)) {
                    presenter.stopPullStream(item.getParticipantInfo());
                }
            }
        }
        // The saved lists are only read here, and item views are reloaded after every stop and
        // pull has been issued.
        presenter.loadAllItemViews();
    }
}
