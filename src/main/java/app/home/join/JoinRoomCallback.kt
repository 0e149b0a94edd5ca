/*
 * Reports a room join result back to HomePageActivity, and either result hides the dialog first.
 */
package app.home.join

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.home.page.HomePageActivity

/**
 * The room id is read from the param when a failure arrives.
 */
class JoinRoomCallback(private val activity: HomePageActivity, private val joinRoomParam : JNiJoinRoomParam) : JoinRoomManager.JoinRoomListener {

    override fun onFailed(code: Int, msg: String) {
        activity.hideDialog()
        // Code 13006 opens showPwdDilog for the room id held in joinRoomParam, and any other code
        // just shows the failure text as a toast.
        if (code == 13006) {
            activity.presenter?.showPwdDilog(joinRoomParam.roomId)
        } else {
            activity.showToastMessage(msg)
        }
    }

    override fun onSuccess() {
        activity.hideDialog()
    }
}
