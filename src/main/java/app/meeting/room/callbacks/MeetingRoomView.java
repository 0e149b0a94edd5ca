/*
 * Contract for the main meeting-room screen that MeetingRoomAsPartPresenter holds in its view
 * field. The presenter pushes device, recording, stream, quality, barrage, IM and room-info state
 * into it and reads popup and loading state back. PartPresenterParticipantTask and
 * PartPresenterStreamTask call refreshLayout on it only when that field is non-null and sharing is
 * inactive.
 */
package app.meeting.room.callbacks;

import android.util.ArrayMap;

import androidx.annotation.RequiresApi;

import app.meeting.playstream.PlayStreamQualityInfo;
import app.meeting.room.video.state.VideoState;
import app.ui.BaseView;

import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;

import com.ralterio.meeting.base.base.BasePopup;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import com.ralterio.meeting.meeting.enum_.SpeakState;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiSwitch;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MeetingRoomView extends BaseView {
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

    /**
     * The name may be null while the account may not, so implementations must handle a missing
     * name.
     */
    void updateAccountName(@NotNull String account, @Nullable String name);

    void hideLoading();

    void showError();

    void showBarrage(boolean visible, @Nullable JNIBarrage message);

    void updateVideoMode(@NotNull VideoItemModeInfo modeInfo, int mode);

    void updateStreamState(@NotNull SudiStream stream, @NotNull SudiStreamState streamState, @NotNull SudiErrorCode code);

    void addParticipant(@NotNull SudiParticipant participant);

    void removeStreamView(@NotNull SudiStream stream);

    /**
     * The stream may be null while pos still names a slot, so implementations must check it.
     */
    void updateStreamView(@Nullable SudiStream stream, int pos, boolean recvVideo);

    /**
     * Receives the main and the share level plus the full quality map, not just the change.
     */
    void updateStreamQuality(@NotNull SudiStream stream, @NotNull SudiStreamQualityLevel mainQuality, @NotNull SudiStreamQualityLevel shareQuality, @NotNull ArrayMap<String, PlayStreamQualityInfo> streamQualities);

    /**
     * myStreamId may be null while hostStreamId may not, so implementations must check it before
     * use.
     */
    void updateStreamQualities(@NotNull ArrayMap<String, PlayStreamQualityInfo> streamQualities, @NotNull SudiStreamQualityLevel shareQuality, @NotNull String hostStreamId, @Nullable String myStreamId);

    void updatePushStreamStatus(@NotNull SetPushStreamStatusMessage message);

    void updateVideoState(@NotNull VideoState videoState);

    void updateAccountQuality(@NotNull String report, @NotNull SudiStreamQualityLevel quality);

    /**
     * The audio switch is nullable, so a null value must be handled.
     */
    void updateStreamSwitch(@NotNull SudiStream stream, @Nullable SudiSwitch audio);

    void showImMessage(@Nullable JNIIMMessage message);

    void showToast(@NotNull String message);

    /**
     * Returns a boxed Boolean that may be null, so callers must null-check it before using it as a
     * condition.
     */
    @Nullable
    Boolean getLoadingState();

    boolean isPopupShowing();

    /**
     * May return null, so callers must check it before calling methods on the popup.
     */
    @Nullable
    BasePopup getPopup();

    void finishView();

    void resetView();

    void showRoomInfo(@NotNull String roomId, @NotNull String roomName, @NotNull String companyId, @NotNull String companyName, long duration);

    boolean isInRoom();

    void showPopup();

    void dismissPopup();

    void setVideoState(boolean state);

    void setAudioRouting(boolean state);

    void onRoomDisconnected();

    void onRoomReconnectReady(@NotNull JNIUnfinishedRoomInfo room);

    void removeAllItemView();

    void notifyPersonNum();

    void setMorePopAudioStatus(boolean status);
}
