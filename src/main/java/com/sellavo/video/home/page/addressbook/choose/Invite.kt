/*
 * Invites every chosen member's account to the room whose id comes from the stream settings,
 * running the call on the joiner's executor. The callback hides loading, then tells the view the
 * invite went out or shows the error text.
 */
package com.sellavo.video.home.page.addressbook.choose

import com.app.video.base.util.ErrorHandler
import com.app.video.home.page.addressbook.choose.ChooseMemberPresenter
import com.rtc.meeting.MeetingManager
import com.rtc.meeting.callback.MeetingCallback
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alvovik.rtcengine.constants.SudiErrorCode

class Invite(
    private val presenter: ChooseMemberPresenter,
    private val data: ArrayList<JNIOrgMemberInfo>?
) {

    fun run() {
        val targets = arrayListOf<String>()
        data?.forEach {
            targets.add(it.account)
        }

        val room = MeetingManager.getStreamSettings("")
        val meetingId = room.roomId
        // Accounts keep the order of data, and a null data gives an empty array.
        val ss = targets.toTypedArray()
        // the invitation expires after one minute
        val timeout = System.currentTimeMillis() + (60 * 1000).toLong()

        MeetingManager.client.joiner.also { joiner ->
            joiner.executor.execute {
                joiner.invite(
                    meetingId, ss, timeout, object : MeetingCallback {
                        override fun onSuccess() {
                            presenter.view?.hideLoading()
                            presenter.view?.onInvited()
                        }

                        override fun onError(code: SudiErrorCode?, err: String?) {
                            presenter.view?.hideLoading()
                            // With members present, the error text is shown; with none, an error
                            // still counts as invited, so the view closes as on success.
                            val size = data?.size ?: 0
                            if (size > 0) {
                                ErrorHandler.showError(presenter.view?.getContext(), err)
                            } else if (size == 0) {
                                presenter.view?.onInvited()
                            }
                        }
                    })
            }
        }
    }
}
