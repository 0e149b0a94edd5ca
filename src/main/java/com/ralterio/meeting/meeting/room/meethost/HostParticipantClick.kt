/*
 * Decides what a tap on a participant in the host list does. The choice depends on the
 * participant's role, whether the local user is host, and whether the tapped account matches the
 * one saved under login_account. Audience members only produce a hint toast. For other roles, a
 * host may act on anyone and a non-host only on themselves. In those cases MuteParticipantSource
 * runs on the io scheduler and the list is refreshed on the main thread.
 */
package com.ralterio.meeting.meeting.room.meethost

import android.view.View
import app.common.KeyValueStore
import app.common.ToastUtil
import app.meet.host.events.HostAdapter
import app.meet.host.events.MuteParticipantSource
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class HostParticipantClick(
    val adapter: HostAdapter,
    val participant: SudiParticipant
) : Function1<View?, Unit> {
    override fun invoke(v: View?) {
        val p = participant
        if (p.role == SudiRoomRole.AUDIENCE) {
            // A host is told to call the audience member up first; a non-host gets the hand-up
            // hint only for their own row, and tapping another audience member does nothing.
            if (adapter.isHost) {
                ToastUtil.showToast(
                    adapter.context.resources?.getString(
                        R.string.base_str_please_call_first
                    )
                )
            } else {
                if (p.account == KeyValueStore.instance.getString(
                        "login_account",
                        ""
                    )
                ) {
                    ToastUtil.showToast(
                        adapter.context.resources?.getString(
                            R.string.base_str_please_hand_up_to_speak
                        )
                    )
                }
            }
        } else {
            // The operation is allowed for a host on any row, or for a non-host whose own account
            // is the tapped one.
            val isOperationVisible: Boolean
            if (adapter.isHost) {
                isOperationVisible = true
            } else {
                isOperationVisible =
                    p.account ==
                            KeyValueStore.instance.getString(
                                "login_account",
                                ""
                            )
            }
            if (isOperationVisible) {
                // The presenter is captured before subscribing; without one, nothing is sent.
                val presenter = adapter.presenter ?: return
                Observable.create(
                    MuteParticipantSource<Any>(
                        participant
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { code ->
                        if (code != 0) ToastUtil.showToastRes(code)
                        // A non-zero emitted code is first shown with showToastRes, and this
                        // redraw runs whether or not the code was zero.
                        presenter.view?.onParticipantsChanged()
                    }
            }
        }
    }
}
