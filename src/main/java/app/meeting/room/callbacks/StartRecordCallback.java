/*
 * Starts conference recording when the popup's recording listener is called. onRecordStarted calls
 * the native startConferenceRecord for the activity's room id. On SUCCESS it informs the activity
 * and marks the popup as recording; otherwise it shows a toast built from the engine's message for
 * the returned code.
 */
package app.meeting.room.callbacks;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import app.common.ToastUtil;
import app.meeting.popup.MeetingRoomMorePopup;
import app.rtc.RtcEngine;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModeActivity;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiErrorCode;

public final class StartRecordCallback implements MeetingRoomMorePopup.RecordingStartListener {

    public final MeetingRoomModeActivity activity;
    public final MeetingRoomMorePopup recordCallback;

    public StartRecordCallback(MeetingRoomModeActivity activity, MeetingRoomMorePopup recordCallback) {
        this.activity = activity;
        this.recordCallback = recordCallback;
    }

    @Override
    public void onRecordStarted() {
        String streamId = activity.roomId;
        // With no room id nothing happens at all, not even a toast.
        if (streamId != null) {
            MeetingRoomModePresenter mPresenter = (MeetingRoomModePresenter) activity.presenter;

            Integer result = null;
            // When the presenter is null, the native call is skipped, result stays null, and the
            // failure branch shows a toast with a null message.
            if (mPresenter != null) {
                MeetingRoomModeActivity.recordingStarted = true;
                result = JNISudiNetProtocol.startConferenceRecord(streamId, true);
            }
            boolean success = result != null && result == SudiErrorCode.SUCCESS.value();

            if (success) {
                activity.onStartRecordingResult(result);
                if (recordCallback != null) recordCallback.setRecording(true);
            } else {
                String msg = null;
                if (result != null) {
                    msg = RtcEngine.instance.codeToMessage(result);
                }
                ToastUtil.showToast(msg);
            }
        }
    }
}
