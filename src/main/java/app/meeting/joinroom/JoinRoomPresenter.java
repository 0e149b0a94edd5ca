package app.meeting.joinroom;

import android.widget.TextView;

import app.alvovik.netbridge.SudiNetClient;

import com.ralterio.meeting.base.mvp.BasePresenter;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.join.JoinRoomActivity;

/**
 * Presenter for the join-room screen.
 */
public final class JoinRoomPresenter extends BasePresenter<JoinRoomView> {

    /**
     * Logs in as a visitor under the nickname, for the room number typed on the screen. LoginCallback
     * closes the dialog and reports the result to the view.
     */
    public final void loginAsVisitor(JoinRoomActivity activity, String nickname) {
        activity.showDialogOnUi();
        String roomId = ((TextView) activity.findViewById(R.id.edt_room_number)).getText().toString();
        SudiNetClient.loginAsVisitor(nickname, roomId, new LoginCallback(this));
    }

}
