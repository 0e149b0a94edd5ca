/*
 * Interface for the meeting screen, through which presenters in this package drive it. Listeners
 * here call it with participants, organisation members, invite results and the user's own media
 * state. The stream sync tasks read the normal and rostrum video stream lists back from it. Every
 * caller shown holds the view in a nullable field and checks it for null before each call.
 */
package app.meeting.conference;

import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality;

import com.ralterio.meeting.base.entity.SudiOrgMemberInfo;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnCoutDownMsg;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage;
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import com.ralterio.meeting.meeting.enum_.SpeakState;
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MeetingView extends BaseView{
    void setLayoutMode(boolean isStopped, int reason);

    void clearControllerState();

    void resetLayout();

    void leaveRoom();

    void updateVideoItems(@NotNull List<VideoItemModeView> videoItems);

    void updateVideoGrid(@NotNull List<VideoItemModeView> videoItems);

    void addVideoItems(@NotNull List<VideoItemModeView> videoItems);

    void returnToApp();

    void updateSpeakStatus(boolean isMuted);

    void setSpeakerOn(boolean isOn);

    /**
     * The participants callbacks pass their list straight through, and the two voice-mode
     * callbacks do so only while the user's own participant is in voice mode.
     */
    void updateParticipants(@NotNull ArrayList<SudiParticipant> audioParticipants);

    void updateOnlineParticipants(@NotNull ArrayList<SudiParticipant> audioParticipants);

    void showWaiting();

    void hideWaiting();

    void setSelectedIndex(int index);

    void setHandRaised(boolean isRaised);

    /**
     * Setup calls this only when the own participant's isVoiceMode is true, so the argument is
     * always true there.
     */
    void setVoiceMode(boolean isVoiceMode);


    void updateStreamQuality(@Nullable JNIStreamQuality oldQuality, @Nullable JNIStreamQuality newQuality);

    void onRecordingStarted(int page);

    void setElapsedTime(long currentTimeMillis);

    void setControllerHidden(boolean isPlaying);

    void setMeetingTime(long elapsedMillis);

    void setShowVideo(boolean isShow);

    void showBarrage(@NotNull JNIBarrage barrage);

    void removeCallingAccount(@Nullable String account);

    void setAudioInStatus(boolean status);

    /**
     * Setup passes the own participant's audioOutStatus.
     */
    void setAudioOutStatus(boolean status);

    /**
     * Setup passes the own participant's videoStatus.
     */
    void setVideoStatus(boolean status);

    /**
     * Called on a re-invite event, with no data taken from the event.
     */
    void reinviteParticipant();

    void showCountDown(@Nullable OnCoutDownMsg msg);

    void finishRoom();

    /**
     * Receives the participant carried by a call-again event.
     */
    void callAgain(@Nullable SudiParticipant item);

    void setCameraEnabled(boolean enabled);

    /**
     * Setup passes the user's own audio-in status, with allMuted false and selfOperated true.
     */
    void setMediaStatus(boolean audioInStatus, boolean allMuted, boolean selfOperated);

    void showApplyMessage(@Nullable RoomApplyMessgae message);

    void setSpeakState(@NotNull SpeakState speakState);

    /**
     * position is the one carried by the hang-up message.
     */
    void updateOrgMember(@NotNull SudiOrgMemberInfo orgInfo, int position);

    /**
     * Receives the organisation member list of a confirmed-invite event.
     */
    void updateOrgMembers(@NotNull List<SudiOrgMemberInfo> orgInfos);

    void closeRoom();

    /**
     * Receives the refused-invite message after it has been logged at DEBUG.
     */
    void showRefuseInvite(@Nullable OnRefuseInviteMessage msg);

    void updatePushStreamStatus(@NotNull SetPushStreamStatusMessage message);

    // The room screen's own names for what the presenter asks of it.
    void addParticipant(@NotNull SudiParticipant participant);

    void setSpeakerAccount(@NotNull String account);

    void refreshVoiceMode(@Nullable String account, boolean isVoiceMode);

    void setLock();

    void hideScrollBarrage();

    void stopSharingService();

    void removeRostrumStream(@NotNull SudiStream sudiStream);

    void launchMeetingDurationActivity();

    void refreshPersonNum(int size);

    /**
     * The sync tasks clear their streams list and refill it from this result, and they skip the
     * copy if the result is null.
     */
    @NotNull
    ArrayList<SudiStream> getNormalVideoStreams();

    /**
     * The sync tasks copy this list the same way into their extraStreams list.
     */
    @NotNull
    ArrayList<SudiStream> getRostrumVideoStreams();

    int getCurrentPage();

    void setScreenShareState(boolean enabled);

    void stopSharingAndReturn();

    void setToolBarVisible(boolean visible);
}
