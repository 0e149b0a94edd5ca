package app.splash

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.login.splash.SplashActivity
import kotlin.jvm.internal.Ref

class JoinRoomListener(activity: SplashActivity, roomParam: Ref.ObjectRef<JNiJoinRoomParam>) :
    JoinRoomManager.JoinRoomCallback {
    val roomParam: Ref.ObjectRef<JNiJoinRoomParam> = roomParam;
    val activity: SplashActivity = activity;

    override fun onFailed(error: Int, msg: String) {
        activity.hideDialog();
        // Only error 13006 opens the password dialog for the same room id; any other failure shows
        // msg as a toast.
        if (error == 13006) {
            (activity.presenter as SplashPresenter?)?.showPwdDialog(roomParam.element.roomId);
        } else {
            activity.showToastMessage(msg);
        }
    }

    override fun onSuccess() {
        activity.hideDialog();
        // Success closes the splash screen.
        activity.finish();
    }
}
