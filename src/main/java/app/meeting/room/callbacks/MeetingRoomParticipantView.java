/*
 * Contract between the participant-mode meeting presenter and its screen. Through it the presenter
 * pushes mic, camera, speaker, recording, layout, stream, invite-list and apply state into the UI,
 * and reads popup, loading, page and room state back. ModeCallAgainObserver and
 * ModeRefuseInviteObserver reach it through MeetingRoomModePresenter.view and skip their call
 * whenever that field is null.
 */
package app.meeting.room.callbacks;

import androidx.annotation.RequiresApi;

import app.meeting.room.video.state.VideoState;
import app.ui.BaseView;

import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;

import com.ralterio.meeting.base.base.BasePopup;
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage;
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import com.ralterio.meeting.meeting.enum_.SpeakState;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MeetingRoomParticipantView extends BaseView {
    void setMicState(boolean isMicOn);

    void onRoomJoined();

    void onRoomLeft();

    void setHandUpState(boolean z);

    @RequiresApi(api = 21)
    void setCameraState(boolean z);

    void setSpeakerState(boolean z);

    void setScreenShareState(boolean z);

    void setRecordingState(boolean isRecording);

    void showRecordingDot();

    void hideRecordingDot();

    void setCallDuration(long duration);

    void refreshLayout();

    void setLayoutMode(boolean z);

    void updateSpeakState(@NotNull SpeakState speakState);

    void updateAccountName(@NotNull String account, @Nullable String name);

    void updateAccountQuality(@NotNull String report, @NotNull SudiStreamQualityLevel quality);

    /**
     * account may be null here, unlike in updateAccountName.
     */
    void updateAccountState(@Nullable String account, boolean state);

    void clearInviteView();

    void hideLoading();

    void hideInviteView();

    void addMember(@NotNull SudiOrgMemberInfo sudiOrgMemberInfo, int pos);

    void showBarrage(boolean visible, @Nullable JNIBarrage message);

    void updateMemberList(@NotNull List<SudiOrgMemberInfo> list);

    void showInviteList();

    void addParticipant(@NotNull SudiParticipant participant);

    void removeStreamView(@NotNull SudiStream stream);

    /**
     * The stream may be null for the given position, so implementations must check it before use.
     */
    void updateStreamView(@Nullable SudiStream stream, int pos, boolean recvVideo);

    void updateVideoMode(@NotNull VideoItemModeInfo modeInfo, int index);

    void updateStreamState(@NotNull SudiStream stream, @NotNull SudiStreamState state, @NotNull SudiErrorCode code);

    void onUserJoin(@NotNull ArrayList<SudiParticipant> participants);

    void refreshInviteData(@NotNull List<SudiOrgMemberInfo> list);

    void refreshInviteList();

    void setInitData();

    void updateStateWithCode(boolean state, int code);

    /**
     * Accepts a null message, so implementations must not dereference it unchecked.
     */
    void showApply(@Nullable RoomApplyMessgae message);

    void updatePushStreamStatus(@NotNull SetPushStreamStatusMessage message);

    void setElapsedTime(long time);

    /**
     * code is a boxed Integer and may be null, so unboxing it unchecked throws.
     */
    void onStopRecordingResult(@Nullable Integer code);

    void setRoomTitle(@Nullable String title);

    void onStartRecordingResult(int code);

    void setMemberCount(int count);

    void updateVideoState(@NotNull VideoState videoState);

    void refreshInviteTimes();

    void resetInviteList();

    /**
     * ModeCallAgainObserver calls this with the event's participant, which may be null.
     */
    void showCallAgain(@Nullable SudiParticipant participant);

    /**
     * ModeRefuseInviteObserver calls this after logging the message's room, sender and reason.
     */
    void onRefuseInvite(@Nullable OnRefuseInviteMessage message);

    void showInviteEmpty();

    void showToast(@NotNull String msg);


    void showError();

    /**
     * The result is a boxed Boolean that may be null, so callers must null-check it before
     * unboxing.
     */
    @Nullable
    Boolean getLoadingState();

    boolean isPopupShowing();

    /**
     * May return null, so callers must check the result before use.
     */
    @Nullable
    BasePopup getPopup();

    void resetView();

    void showPopup();

    void dismissPopup();


    int getPageIndex();

    /**
     * Takes a concrete ArrayList, not a List, so callers must pass that type.
     */
    void setParticipants(@NotNull ArrayList<SudiParticipant> participants);

    /**
     * Returns a CopyOnWriteArrayList or null; iterating it sees a snapshot that is not disturbed
     * by concurrent writes.
     */
    @Nullable
    CopyOnWriteArrayList<SudiOrgMemberInfo> getInviteMembers();

    void setAudioRouting(boolean state);

    boolean isInRoom();

    void setVideoState(boolean state);
}
