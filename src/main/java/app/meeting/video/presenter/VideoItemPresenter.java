/*
 * Drives one participant's video item from the VideoItemModeInfo it holds. It uses the participant
 * info inside that object to re-read the member from MeetingProtocol, to toggle their speak status
 * through setRollCallStatus and to forward clicks. Each result is pushed to the attached
 * ParticipantViewCallback. Speak and video actions go to separate helper objects, and room-apply
 * values go out on a LiveDataBus event.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.base.mvp.BasePresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.ralterio.meeting.meeting.room.modeview.zoom.MeetingZoomModePresenterCheckSpeakStatus;
import com.ralterio.meeting.meeting.room.modeview.zoom.MeetingZoomModePresenterTurnoffVideo;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiUser;

import app.common.ToastUtil;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import app.meeting.MeetingProtocol;
import app.meeting.room.video.state.RoomApplyEventSource;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class VideoItemPresenter extends BasePresenter<ParticipantViewCallback> {
    /**
     * Null after the no-argument constructor. refreshView then returns at once, while
     * toggleSpeakStatus throws NullPointerException because it can read no speak status.
     */
    @Nullable
    public VideoItemModeInfo videoItemInfo;

    public VideoItemPresenter() {
    }

    public VideoItemPresenter(@Nullable VideoItemModeInfo videoItemInfo) {
        this.videoItemInfo = videoItemInfo;
    }

    /**
     * Wraps value in an IntValueEvent and posts it to the dismiss event of the
     * RoomApplyEventSource API obtained from LiveDataBus.
     */
    public final void postRoomApplyEvent(int value) {
        LiveDataBus.Companion.getInstance().createApi(RoomApplyEventSource.class).getDismissEvent()
                .postValue(new RoomApplyEventSource.IntValueEvent(value));
    }

    /** Calls the member to speak, or ends the speech; the view asks first when another member speaks. */
    public final void checkSpeakStatus() {
        // Each call builds a new helper around this presenter and invokes it once.
        new MeetingZoomModePresenterCheckSpeakStatus(this).invoke();
    }

    public final void turnoffVideo() {
        // Same pattern as checkSpeakStatus: a new helper wrapping this presenter is created and
        // invoked.
        new MeetingZoomModePresenterTurnoffVideo(this).invoke();
    }

    /**
     * Re-reads this tile's member from the room: once gone, the view is closed; else its microphone
     * and camera are redrawn.
     */
    public final void refreshView() {
        ParticipantViewCallback view = this.view;
        VideoItemModeInfo info = this.videoItemInfo;
        // Nothing happens without an attached view and a participant to look up.
        if (view == null || info == null || info.getParticipantInfo() == null) {
            return;
        }
        for (JNIParticipantInfo p : MeetingProtocol.getInstance().getAllParticipants().data) {
            // Members are matched by account string equality; the first match wins and ends the
            // scan.
            if (p.account.equals(info.getParticipantInfo().account)) {
                view.onMicStatusChanged(p.audioInStatus);
                view.onCameraStatusChanged(p.videoStatus);
                return;
            }
        }
        // Reached only when no member in the room list has this item's account.
        view.onEvicted();
    }

    public final void handleItemClick() {
        ParticipantViewCallback participantViewCallback = this.view;
        if (participantViewCallback != null) {
            participantViewCallback.onItemClick();
        }
    }

    public final void toggleSpeakStatus() {
        MeetingProtocol manager = MeetingProtocol.getInstance();
        VideoItemModeInfo info = this.videoItemInfo;
        SudiUser user;
        String account;
        if (info != null && (user = info.getParticipantInfo()) != null) {
            account = user.account;
        } else {
            account = null;
        }
        VideoItemModeInfo info1 = this.videoItemInfo;
        SudiParticipant participantInfo;
        Boolean speakStatus;
        if (info1 != null && (participantInfo = info1.getParticipantInfo()) != null) {
            speakStatus = participantInfo.speakStatus;
        } else {
            speakStatus = null;
        }
        // Without participant info, or with a null speakStatus, this throws NullPointerException,
        // so callers need an item whose speak status is set.
        if (speakStatus == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Requests the opposite of the current speak status, with 0 as the last argument; for
        // example, speakStatus false asks for true.
        int result = manager.setRollCallStatus(account, !speakStatus.booleanValue(), 0);
        // Local state and the view change only when the call returns 0, so a failed request leaves
        // the item as it was.
        if (result == 0) {
            VideoItemModeInfo info2 = this.videoItemInfo;
            if (info2 != null) {
                SudiParticipant participantInfo2 = info2.getParticipantInfo();
                if (participantInfo2 != null) {
                    VideoItemModeInfo info3 = this.videoItemInfo;
                    SudiParticipant participantInfo3;
                    Boolean currentStatus;
                    if (info3 != null && (participantInfo3 = info3.getParticipantInfo()) != null) {
                        currentStatus = participantInfo3.speakStatus;
                    } else {
                        currentStatus = null;
                    }
                    if (currentStatus == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // Flips the cached speakStatus to match the accepted request, so false becomes
                    // true.
                    participantInfo2.speakStatus = !currentStatus;
                }
            }
            ParticipantViewCallback participantViewCallback = this.view;
            if (participantViewCallback != null) {
                VideoItemModeInfo info3 = this.videoItemInfo;
                SudiParticipant participantInfo3;
                Boolean newStatus;
                if (info3 != null && (participantInfo3 = info3.getParticipantInfo()) != null) {
                    newStatus = participantInfo3.speakStatus;
                } else {
                    newStatus = null;
                }
                if (newStatus == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The view receives the flipped value, read back from the participant info.
                participantViewCallback.onPinStatusChanged(newStatus);
            }
        } else {
            // Any nonzero result is passed unchanged to ToastUtil.showToastRes.
            ToastUtil.showToastRes(result);
        }
    }
}
