/*
 * Counts down on a HostMeetCallInDialog, rewriting its tv_call_accpet label on each tick with the
 * whole seconds left. At the end it either joins the room through the dialog's companion or, if
 * the dialog's required permissions are not all held, requests them through EasyPermissions. The
 * dialog supplies the permission list, request code, views and strings.
 */
package app.invite;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.invite.HostMeetCallInDialog;

import pub.devrel.easypermissions.EasyPermissions;

public final class HostCallCountDownTimer extends CountDownTimer
{
    /**
     * Checks permissions again at the end, because they may have changed while the timer ran.
     */
    @Override
    public void onFinish()
    {
        boolean granted = EasyPermissions.hasPermissions(dialog, dialog.requiredPermissions);
        if (!granted)
        {
            String[] permissions = dialog.requiredPermissions;
            EasyPermissions.requestPermissions(dialog, dialog.getResources().getString(R.string.str_camera_audio_tips), dialog.permissionRequestCode, permissions);
            // The dialog finishes as soon as the request is issued, whatever the user later
            // answers.
            dialog.finish();
        }
        else
        {
            HostMeetCallInDialog target = dialog;
            HostMeetCallInDialog.Companion.joinRoom(target);
        }
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // Integer division truncates, so 2999 ms gives 2 and 999 ms gives 0. The check below skips
        // 0, so the label never shows zero.
        long seconds = millisUntilFinished / 1000;
        if (seconds > 0)
        {
            TextView acceptView = dialog.findViewById(R.id.tv_call_accpet);

            String text = dialog.getString(R.string.base_str_join_room_now, (int) seconds);
            acceptView.setText(text);

        }

    }

    public HostCallCountDownTimer(HostMeetCallInDialog dialog, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    public final HostMeetCallInDialog dialog;
}
