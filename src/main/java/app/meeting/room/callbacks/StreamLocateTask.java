/*
 * Finds the in-room video item matching a given stream by account and stream type within the
 * visible slots, and tells the view to update it with its slot position. If no visible item
 * matches, only the first item beyond the range is examined: share items may be hidden and a
 * speaking participant announced. The invite list is reset at the end whenever a view is attached.
 */
package app.meeting.room.callbacks;

import android.text.TextUtils;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.Iterator;

/**
 * 流位置任务。
 *
 * @param presenter 会议室参与者呈现器
 * @param stream    参会者
 */
public final class StreamLocateTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomModePresenter presenter;
    public final SudiStream stream;

    public StreamLocateTask(MeetingRoomModePresenter presenter, SudiStream stream) {
        this.presenter = presenter;
        this.stream = stream;
    }

    @Override
    public final void run() {
        MeetingRoomModePresenter presenter = this.presenter;
        Iterator<VideoItemModeInfo> iterator = presenter.getInRoomItems().iterator();
        // index counts every scanned item, share items included; shareIndex holds the position of
        // the latest share in the visible range, or -1.
        int index = 0;
        // 可见项数量，出现共享流时加一
        int visibleLimit = 6;
        int shareIndex = -1;
        while (iterator.hasNext()) {
            VideoItemModeInfo info = iterator.next();
            int nextIndex = index + 1;
            SudiStream speaker = null;
            // Items inside the visible range are checked for a match; the first item beyond it is
            // handled below and always ends the scan.
            if (index < visibleLimit) {
                SudiStream participantInfo;
                SudiStreamType streamType;
                if (info != null && (participantInfo = info.getParticipantInfo()) != null) {
                    streamType = participantInfo.streamType;
                } else {
                    streamType = null;
                }
                // Each share raises the limit, so one share among the first six widens the range
                // to seven items.
                if (streamType == SudiStreamType.SHARE) {
                    visibleLimit++;
                    shareIndex = index;
                }
                // this.stream.account is read directly, so the task needs a non-null stream;
                // TextUtils.equals treats two null accounts as equal.
                if (info != null && info.getParticipantInfo() != null
                        && TextUtils.equals(this.stream.account, info.getParticipantInfo().account)) {
                    SudiStream target = this.stream;
                    SudiStreamType type = target != null ? target.streamType : null;
                    SudiStream participantInfo1 = info.getParticipantInfo();
                    if (type == (participantInfo1 != null ? participantInfo1.streamType : null)) {
                        SudiStream participantInfo2 = info.getParticipantInfo();
                        // A matching share item is sent with position -1.
                        if ((participantInfo2 != null ? participantInfo2.streamType : null) == SudiStreamType.SHARE) {
                            MeetingRoomParticipantView view = presenter.view;
                            if (view != null) {
                                view.updateVideoMode(info, -1);
                            }
                            break;
                        }
                        // Items after a share move down one: with A, share S, B, a target B at
                        // index 2 is sent as position 1.
                        if (shareIndex != -1 && index > shareIndex) {
                            MeetingRoomParticipantView view = presenter.view;
                            if (view != null) {
                                index--;
                                view.updateVideoMode(info, index);
                            }
                            break;
                        }
                        MeetingRoomParticipantView view = presenter.view;
                        if (view != null) {
                            view.updateVideoMode(info, index);
                        }
                        break;
                    }
                }
                index = nextIndex;
                continue;
            }
            // visibleLimit still at 6 means no share fell in the visible range, so active share
            // items are hidden.
            if (visibleLimit == 6 && presenter.isShareActive) {
                presenter.hideShareItems(presenter);
            }
            SudiParticipant participantInfo;
            Boolean speakStatus;
            if (info != null && (participantInfo = info.getParticipantInfo()) != null) {
                speakStatus = participantInfo.speakStatus;
            } else {
                speakStatus = null;
            }
            // Only a speaking out-of-range item is reported to onSpeakerBegin; any other item ends
            // the scan silently.
            if (Boolean.TRUE.equals(speakStatus)) {
                if (info != null) {
                    speaker = info.getParticipantInfo();
                }
                presenter.onSpeakerBegin(speaker);
            }
            break;
        }
        MeetingRoomParticipantView view = this.presenter.view;
        if (view != null) {
            view.resetInviteList();
        }
    }
}
