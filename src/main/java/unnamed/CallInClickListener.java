/*
 * Click handler for HostMeetCallInDialog, an activity subclassing BaseActivity. Mode 1 logs the
 * press, cancels the countdown, stops the local preview and finishes the activity; mode 0 joins
 * the room through the companion, but only once the required permissions are held, otherwise it
 * requests them instead.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.invite.HostMeetCallInDialog;
import com.ralterio.meeting.base.mvp.BaseActivity;
import com.ralterio.meeting.base.util.AppLogger;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.Arrays;

public final class CallInClickListener implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    public CallInClickListener(int mode, Object dialog) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                // Modes other than 0 and 1 throw a NullPointerException.
                throw null;
            }
            case 1: {
                AppLogger.getInstance().log(((HostMeetCallInDialog)this.dialog).className + "   tv_call_reject.setOnClickListener \u6309\u4e0b\u53d6\u6d88\u6309\u94ae", AppLogger.LogLevel.DEBUG);
                CountDownTimer countDownTimer = ((HostMeetCallInDialog)this.dialog).countDownTimer;
                if (countDownTimer != null) {
                    // Cancelled before finishing so its onTick and onFinish stop.
                    countDownTimer.cancel();
                }
                ((HostMeetCallInDialog)this.dialog).stopLocalPreview();
                ((HostMeetCallInDialog)this.dialog).finish();
                return;
            }
            case 0: 
        }
        BaseActivity baseActivity = (HostMeetCallInDialog)this.dialog;
        String[] permissions = baseActivity.requiredPermissions;
        // Arrays.copyOf hands EasyPermissions a copy, leaving requiredPermissions itself untouched
        // by the call.
        if (!EasyPermissions.hasPermissions(baseActivity, Arrays.copyOf(permissions, permissions.length))) {
            AppCompatActivity callInActivity = (HostMeetCallInDialog)this.dialog;
            String tips = callInActivity.getResources().getString(R.string.str_camera_audio_tips);
            BaseActivity permissionActivity = (HostMeetCallInDialog)this.dialog;
            int requestCode = permissionActivity.permissionRequestCode;
            String[] requestedPermissions = permissionActivity.requiredPermissions;
            // The request uses the stored request code and the str_camera_audio_tips string as
            // rationale; this click does not join and the countdown keeps running.
            EasyPermissions.requestPermissions(callInActivity, tips, requestCode, Arrays.copyOf(requestedPermissions, requestedPermissions.length));
        } else {
            CountDownTimer countDownTimer = ((HostMeetCallInDialog)this.dialog).countDownTimer;
            if (countDownTimer != null) {
                // Stopping the countdown before joinRoom keeps its onTick and onFinish from
                // running once the join starts.
                countDownTimer.cancel();
            }
            HostMeetCallInDialog.Companion.joinRoom((HostMeetCallInDialog)this.dialog);
        }
    }
}
