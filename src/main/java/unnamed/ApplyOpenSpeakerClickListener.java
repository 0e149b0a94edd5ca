/*
 * Click handler for MeetingAsParticipantActivity. Mode 1 asks the native protocol to open the
 * speaker, at most once per 10 seconds, logs and toasts the result code, then dismisses
 * hostBanLoudSpeakerDialog; mode 0 only dismisses that dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingAsParticipantActivity;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

public final class ApplyOpenSpeakerClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    public ApplyOpenSpeakerClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
            }
            case 1: {
                long currentTimeMillis = System.currentTimeMillis();
                MeetingAsParticipantActivity participantActivity = (MeetingAsParticipantActivity)this.activity;
                // Requests are throttled to one per 10 seconds
                if (currentTimeMillis - participantActivity.lastApplySpeakerTime < 10000L) {
                    // Example: last request at 0 ms, click at 9999 ms gives 9999 < 10000, so the
                    // toast shows, nothing is sent and the dialog stays open.
                    ToastUtil.showToast(participantActivity, "\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                // The window restarts before the request is sent, so a click with no presenter
                // still counts as a request.
                participantActivity.lastApplySpeakerTime = System.currentTimeMillis();
                MeetingRoomAsPartPresenter meetingRoomAsPartPresenter = participantActivity.getPresenter();
                if (meetingRoomAsPartPresenter != null) {
                    if (MeetingProtocol.getInstance() == null) {
                        // A null from getInstance() or a null static instance throws a
                        // NullPointerException before any native call.
                        throw null;
                    }
                    if (MeetingProtocol.instance == null) {
                        throw null;
                    }
                    // The native result code is logged and its message, from codeToMsg, is shown
                    // as a toast.
                    int result = JNISudiNetProtocol.applyOpenSpeaker();
                    AppLogger.getInstance().log(meetingRoomAsPartPresenter.tag + ": applyOpenSpeaker:   result " + result + " ", AppLogger.LogLevel.INFO);
                    ToastUtil.showToast(JNISudiNetProtocol.codeToMsg(result));
                }
                // Reached with or without a presenter; only the throttled path skips the dismiss.
                Dialog dialog = ((MeetingAsParticipantActivity)this.activity).hostBanLoudSpeakerDialog;
                if (dialog == null) break;
                dialog.dismiss();
                break;
            }
            case 0: {
                Dialog dialog = ((MeetingAsParticipantActivity)this.activity).hostBanLoudSpeakerDialog;
                if (dialog == null) break;
                dialog.dismiss();
                break;
            }
        }
    }
}
