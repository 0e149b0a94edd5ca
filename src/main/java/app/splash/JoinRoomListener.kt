/*
 * Reacts to the result of joining a room from the splash screen; both outcomes hide the progress
 * dialog first, and success then closes the splash activity.
 */
package app.splash

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.login.splash.SplashActivity

class JoinRoomListener(activity: SplashActivity, roomParam: JNiJoinRoomParam) :
    JoinRoomManager.JoinRoomListener {
    val roomParam: JNiJoinRoomParam = roomParam;
    val activity: SplashActivity = activity;

    override fun onFailed(error: Int, msg: String) {
        activity.hideDialog();
        // Error 13006 prompts for this room's password; any other code just shows the message as a
        // toast.
        if (error == 13006) {
            activity.presenter?.showPwdDilog(roomParam.roomId);
        } else {
            activity.showToastMessage(msg);
        }
    }

    override fun onSuccess() {
        activity.hideDialog();
        activity.finish();
    }
}
