package com.ralterio.meeting.home.page.meeting

import app.callback.RoomJoinCallback
import app.common.CoroutineLauncher
import app.notice.PushMsgListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnJpushMsgArrivedEvent
import com.ralterio.meeting.base.mvp.BasePresenter
import com.alvovik.rtcengine.constants.SudiErrorCode
import r.m.t_2

class PushMsgPresenter : BasePresenter<PushMsgListView>() {
    var pushedMsgs = ArrayList<JNIPushedMsg>()

    // Reloads the first page whenever a push message arrives.
    val jpushMsgListener: t_2<OnJpushMsgArrivedEvent> = t_2 {
        getPagesOfPushedMsg(false)
    }

    var pageNum = 1

    fun getPagesOfPushedMsg(showLoading: Boolean) {
        if (showLoading) {
            mView?.showLoading()
        }
        // A reload always restarts from page 1, so later page loads count on from there.
        pageNum = 1
        val msgs = ArrayList<JNIPushedMsg>()
        val pageIn = JNIDataPageInfo().apply {
            pageSize = 20
            // Qualified because inside apply a bare pageNum would be the page-info's own field.
            pageNum = this@PushMsgPresenter.pageNum
        }
        val pageOut = JNIDataPageInfo()
        RtcEngine.getInstance().getPushedMessages(pageIn, msgs, pageOut,
            object : RoomJoinCallback {
                override fun onSuccess() {
                    CoroutineLauncher.launch(CoroutineLauncher.scope()) {
                        if (showLoading) {
                            mView?.hideLoading()
                        }
                        // Replaced, not appended: this path always loads page 1, so it drops any
                        // messages from later pages.
                        pushedMsgs.clear()
                        pushedMsgs.addAll(msgs)
                        mView?.appendMsgs(msgs)
                        if (msgs.isNotEmpty()) {
                            mView?.showNoMore()
                        } else {
                            mView?.finishRefresh()
                        }
                    }
                }

                override fun onFailed(code: SudiErrorCode?, msg: String?) {
                    CoroutineLauncher.launch(CoroutineLauncher.scope()) {
                        if (showLoading) {
                            mView?.hideLoading()
                        }
                        mView?.showToast(msg.orEmpty())
                        mView?.finishRefresh()
                    }
                }
            })
    }

    fun markMsgsRead(ids: ArrayList<Long>): Boolean {
        val result = RtcEngine.getInstance().readPushedMsg(ids)
        // Zero means success; any other code becomes toast text through codeToMsg and false is
        // returned.
        if (result == 0) {
            // An empty id list marks every loaded message as read.
            if (ids.isEmpty()) {
                val allIds = ArrayList<Long>()
                for (msg in pushedMsgs) {
                    allIds.add(msg.id)
                    // Only this empty-list case clears local unread flags; a non-empty id list
                    // leaves them unchanged.
                    msg.unreadFlag = false
                }
            }
            return true
        } else {
            mView?.showToast(JNISudiNetProtocol.codeToMsg(result))
            return false
        }
    }

    class NextPageCallback(private val presenter: PushMsgPresenter,
                           private val msgs: ArrayList<JNIPushedMsg>,
                           private val pageInfo: JNIDataPageInfo?) : RoomJoinCallback {
        override fun onSuccess() {
            CoroutineLauncher.launch(CoroutineLauncher.scope()) {
                // Appended after the messages already loaded.
                presenter.pushedMsgs.addAll(msgs)
                // More pages remain while pageNum < totalPages, e.g. page 2 of 3 gives true and
                // page 3 of 3 gives false.
                presenter.mView?.showMsgs(msgs, pageInfo!!.pageNum < pageInfo.totalPages)
            }
        }

        override fun onFailed(code: SudiErrorCode?, msg: String?) {
            CoroutineLauncher.launch(CoroutineLauncher.scope()) {
                presenter.mView?.showToast(msg.orEmpty())
            }
        }
    }
}
