/*
 * A Runnable that sets the visibility of the group_no_pwd group from the password in the
 * presenter's room info.
 */
package app.meeting.create.presenter;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import cn.meldenia.netprotocol.JNIConfRoomInfo;

import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.create.CreateRoomActivity;

public final class PasswordVisibilityRunnable implements Runnable{
    public final CreateRoomActivity activity;

    public PasswordVisibilityRunnable(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RoomInfoPresenter presenter = activity.getPresenter();
        if (presenter != null) {
            JNIConfRoomInfo roomInfo = presenter.roomInfo;
            if (roomInfo != null) {
                CharSequence password = roomInfo.password;
                // 密码为空字符串时显示无密码提示
                if (password != null && password.length() == 0) {
                    Group group = (Group) activity.findViewById(R.id.group_no_pwd);
                    group.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // This is reached when there is no presenter, no room info, a null password, or a
        // non-empty password.
        Group group2 = (Group) activity.findViewById(R.id.group_no_pwd);
        group2.setVisibility(View.GONE);
    }

}
