/*
 * Handles the result of creating a room. On error it hides the dialog, sends two known error codes
 * to their own view messages and shows any other message as a toast. On success it writes the new
 * id into the shared room info and shows a dialog. It then starts a join whose outcome
 * JoinRoomCallback handles with the same presenter.
 */
package app.meeting.room

import app.common.ToastUtil
import app.alvovik.netbridge.RoomCreateCallback
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.alvovik.rtcengine.constants.SudiErrorCode
import kotlin.jvm.internal.Ref

class RoomCreateHandler(private val localPresenter: ChooseMembersPresenter, roomInfoRef: Ref.ObjectRef<JNIRoomInfo?>) :
    RoomCreateCallback {

    /**
     * Keeps the Ref wrapper rather than its element, so onCreated reads whatever room info the
     * holder points to when creation completes.
     */
    private val roomInfoRef = roomInfoRef

    override fun onError(errorCode: SudiErrorCode?, message: String?) {
        localPresenter.view?.hideDialog()
        if (errorCode == SudiErrorCode.MEETING_ID_OCCUPIED) {
            localPresenter.view?.showMeetingIdOccupied()
        } else if (errorCode == SudiErrorCode.CALL_DURATION_RUN_OUT) {
            localPresenter.view?.showCallDurationRunOut()
        } else {
            ToastUtil.showToast(message)
        }
    }

    override fun onCreated(result: JNICommType?) {
        //调用加⼊房间接⼝
        roomInfoRef.element?.roomId = result?.str
        localPresenter.view?.showDialogOnUi()
        val joinRoom = JoinRoomManager(JoinRoomCallback(localPresenter, roomInfoRef.element))
        val joinRoomParam = JNiJoinRoomParam()
        joinRoomParam.roomId = roomInfoRef.element?.roomId
        joinRoomParam.password = roomInfoRef.element?.password
        // Microphone and camera default to on when there is no room info.
        joinRoomParam.audioStatus = roomInfoRef.element?.joinRoomMicStatus ?: true
        joinRoomParam.videoStatus = roomInfoRef.element?.joinRoomVideoStatus ?: true
        joinRoom.joinRoomEx(joinRoomParam, "/me/cloudroomsettingactivity")
    }
}
