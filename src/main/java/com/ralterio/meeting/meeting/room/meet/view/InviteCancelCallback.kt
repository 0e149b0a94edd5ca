/*
 * Reports the outcome of cancelling all invitations; only the success path changes state.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.common.ToastUtil
import app.callback.RoomJoinCallback
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 取消全部邀请的回调：成功时清空邀请列表并隐藏邀请通话列表入口，失败时提示错误信息
 */
internal class InviteCancelCallback(
    private val controller: RoomController,
    private val invitedList: CopyOnWriteArrayList<*>?,
) : RoomJoinCallback {

    override fun onConnected() {
        // With no dialog this returns early, so invitedList is not cleared either.
        val dialog = controller.inviteCallListDialog ?: return
        // The view changes run through MainScope on the main thread, and each success starts a new
        // scope.
        MainScope().launch {
            invitedList?.clear()
            // The dialog receives a fresh empty list, not the cleared invitedList instance.
            dialog.updateMembers(CopyOnWriteArrayList())
            dialog.dismiss()
            val textCallList = controller.findViewById<TextView>(R.id.tv_invite_call_list)
            textCallList.visibility = View.GONE
        }
    }

    override fun onError(code: SudiErrorCode?, s: String?) {
        // Only the message text is shown; the error code is ignored.
        ToastUtil.showToast(s)
    }
}
