/*
 * Loads pushed messages from RtcEngine and passes them to a PushMsgListView. getPagesOfPushedMsg
 * resets to page 1, lets the engine fill a local list, and on success replaces both pushedMsgs and
 * the view's list. NextPageCallback appends a later page to the same pushedMsgs. Both callbacks
 * switch to MainScope before touching the view. markMsgsRead calls the native protocol directly
 * and, for an empty id list, clears the unread flag on every cached message.
 */
package com.ralterio.meeting.home.page.meeting

import app.callback.RoomJoinCallback
import app.notice.PushMsgListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnJpushMsgArrivedEvent
import com.ralterio.meeting.base.mvp.BasePresenter
import com.alvovik.rtcengine.constants.SudiErrorCode
import androidx.lifecycle.Observer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PushMsgPresenter : BasePresenter<PushMsgListView>() {
    /**
     * Holds every message loaded so far: a first-page load replaces it, and NextPageCallback
     * appends to it.
     */
    var pushedMsgs = ArrayList<JNIPushedMsg>()

    // Reloads the first page whenever a push message arrives.
    val jpushMsgListener: Observer<OnJpushMsgArrivedEvent> = Observer {
        getPagesOfPushedMsg(false)
    }

    var pageNum = 1

    fun getPagesOfPushedMsg(showLoading: Boolean) {
        if (showLoading) {
            view?.showDialogOnUi()
        }
        pageNum = 1
        val msgs = ArrayList<JNIPushedMsg>()
        val pageIn = JNIDataPageInfo().apply {
            pageSize = 20
            // The qualifier is needed because inside apply a bare pageNum would refer to the page
            // info's own field and assign it to itself.
            pageNum = this@PushMsgPresenter.pageNum
        }
        val pageOut = JNIDataPageInfo()
        // The engine fills msgs and pageOut, and only the callbacks below read them.
        RtcEngine.getInstance().getPushedMessages(pageIn, msgs, pageOut,
            object : RoomJoinCallback {
                override fun onConnected() {
                    MainScope().launch {
                        if (showLoading) {
                            view?.hideDialog()
                        }
                        pushedMsgs.clear()
                        pushedMsgs.addAll(msgs)
                        view?.replaceMsgs(msgs)
                        if (msgs.isNotEmpty()) {
                            view?.showList()
                        } else {
                            view?.showEmpty()
                        }
                    }
                }

                // On error pushedMsgs keeps its old contents even though the view shows the empty
                // state.
                override fun onError(code: SudiErrorCode?, msg: String?) {
                    MainScope().launch {
                        if (showLoading) {
                            view?.hideDialog()
                        }
                        view?.showToastMessage(msg.orEmpty())
                        view?.showEmpty()
                    }
                }
            })
    }

    fun markMsgsRead(ids: ArrayList<Long>): Boolean {
        // A result of 0 means success; any other code is turned into toast text by codeToMsg.
        val result = JNISudiNetProtocol.readPushedMsg(ids)
        if (result == 0) {
            // An empty id list marks every loaded message as read.
            if (ids.isEmpty()) {
                val allIds = ArrayList<Long>()
                for (msg in pushedMsgs) {
                    allIds.add(msg.id)
                    msg.unreadFlag = false
                }
            }
            return true
        } else {
            view?.showToastMessage(JNISudiNetProtocol.codeToMsg(result))
            return false
        }
    }

    /**
     * A nested, not inner, class, so it receives the presenter, the page list and its page info as
     * arguments.
     */
    class NextPageCallback(private val presenter: PushMsgPresenter,
                           private val msgs: ArrayList<JNIPushedMsg>,
                           private val pageInfo: JNIDataPageInfo?) : RoomJoinCallback {
        override fun onConnected() {
            MainScope().launch {
                presenter.pushedMsgs.addAll(msgs)
                // The flag says whether more pages remain, e.g. pageNum 2 of totalPages 3 gives
                // true; pageInfo must be non-null or !! throws.
                presenter.view?.showMsgs(msgs, pageInfo!!.pageNum < pageInfo.totalPages)
            }
        }

        override fun onError(code: SudiErrorCode?, msg: String?) {
            MainScope().launch {
                presenter.view?.showToastMessage(msg.orEmpty())
            }
        }
    }
}
