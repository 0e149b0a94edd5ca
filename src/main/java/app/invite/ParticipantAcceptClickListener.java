/*
 * Click handler for the accept view of a ParticipantMeetCallInDialog. Without the dialog's
 * required permissions it only requests them through EasyPermissions and leaves the dialog open,
 * so another click is needed afterwards. With them it saves the room id, logs the click and starts
 * a join through JoinRoomManager with audio and video on. It then closes the dialog.
 */
package app.invite;

import app.common.KeyValueStore;

import android.view.View;

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.base.util.manager.JoinRoomManager;

import pub.devrel.easypermissions.EasyPermissions;

public final class ParticipantAcceptClickListener implements View.OnClickListener
{

    @Override
    public final void onClick(View it)
    {


        boolean granted = EasyPermissions.hasPermissions(this.dialog, this.dialog.requiredPermissions);
        if (!granted)
        {
            String[] permissions = this.dialog.requiredPermissions;
            EasyPermissions.requestPermissions(this.dialog, this.dialog.getResources().getString(R.string.str_camera_audio_tips), this.dialog.permissionRequestCode, permissions);
        }
        else
        {
            String roomId = this.dialog.roomId;
            String pwd = this.dialog.pwd;
            // Written before the join starts, so the room id is stored even if the join fails.
            KeyValueStore.instance.putString("room_id", roomId);
            StringBuilder builder = new StringBuilder();
            AppLogger.getInstance().log(builder.append(this.dialog.className).append("   tv_call_accpet.setOnClickListener 按下接听按钮 接听电话").toString(), AppLogger.LogLevel.DEBUG);

            JoinRoomManager joinRoomManager = new JoinRoomManager(new ParticipantJoinRoomCallback());

            // The room id and password are copied from the dialog fields read above, so the stored
            // id and the joined id match.
            JNiJoinRoomParam jniJoinRoomParam = new JNiJoinRoomParam();
            jniJoinRoomParam.roomId = roomId;
            jniJoinRoomParam.password = pwd;
            jniJoinRoomParam.audioStatus = true;
            jniJoinRoomParam.videoStatus = true;
            jniJoinRoomParam.jointype = false;

            joinRoomManager.joinRoomEx(jniJoinRoomParam, "");

            // The preview stops and the dialog finishes right after the join is requested, not
            // when ParticipantJoinRoomCallback reports back.
            this.dialog.stopLocalPreview();
            this.dialog.finish();
        }
    }

    public ParticipantAcceptClickListener(ParticipantMeetCallInDialog dialog)
    {
        this.dialog = dialog;
    }


    public final ParticipantMeetCallInDialog dialog;
}
