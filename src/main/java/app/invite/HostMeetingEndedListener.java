/*
 * Observer for host-leave messages on a HostMeetCallInDialog: each message, regardless of content,
 * shows a fixed toast through the dialog, then stops the local preview and finishes the dialog.
 */
package app.invite;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHostLeveMessage;
import com.ralterio.meeting.base.invite.HostMeetCallInDialog;

import app.common.ToastUtil;

public final class HostMeetingEndedListener<T> implements Observer<OnHostLeveMessage>
{
    @Override
    public void onChanged(OnHostLeveMessage it)
    {
        ToastUtil.showToast(dialog, "会议已结束");

        dialog.stopLocalPreview();

        dialog.finish();
    }

    public HostMeetingEndedListener(HostMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }


    public final HostMeetCallInDialog dialog;
}
