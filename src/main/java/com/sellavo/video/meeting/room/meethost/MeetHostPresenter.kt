package com.sellavo.video.meeting.room.meethost

import meet.app.main.room.ui.host.MeetHostView
import meet.app.main.common.util.ErrorHandler
import app.meeting.MeetingProtocol
import meet.app.main.common.mvp.BasePresenter
import cn.meldenia.netprotocol.JNIRoomInfo
import com.alvovik.rtcengine.entity.SudiParticipant
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetHostPresenter : BasePresenter<MeetHostView>() {

    /**
     * 切换点名状态
     */
    fun switchRollCall(account: String?, isRollCall: Boolean) {
        mView?.showLoading()
        // Launched in GlobalScope, so the call outlives the view; mView is null-checked at each
        // use.
        GlobalScope.launch {
            val code = MeetingProtocol.getInstance()
                .switchRollCall(account, isRollCall, 0)
            // Loading is hidden before the branch, so it clears on both success and failure; only
            // code 0 counts as success.
            withContext(Dispatchers.Main) {
                mView?.hideLoading()
                if (code == 0) {
                    mView?.onHostActionSuccess()
                } else {
                    ErrorHandler.handle(code)
                }
            }
        }
    }

    /**
     * 切换参会者静音状态
     */
    fun muteParticipant(participant: SudiParticipant) {
        Observable.create(MuteParticipantSource(participant))
            .b(Schedulers.a_4)
            .a(AndroidSchedulers.mainThread())
            .a(object : Consumer<Int> {
                // Only code 0 counts as success.
                override fun accept(integer: Int) {
                    if (integer == 0) {
                        mView?.onHostActionSuccess()
                    } else {
                        ErrorHandler.handle(integer)
                    }
                }
            })
    }

    /**
     * 切换指定账号的音频输出
     */
    fun muteAccounts(accounts: Array<String>, enable: Boolean) {
        Observable.create(AudioOutSwitcher(accounts, enable))
            .b(Schedulers.a_4)
            .a(AndroidSchedulers.mainThread())
            .a(object : Consumer<Int> {
                // Only code 0 counts as success.
                override fun accept(integer: Int) {
                    if (integer == 0) {
                        mView?.onHostActionSuccess()
                    } else {
                        ErrorHandler.handle(integer)
                    }
                }
            })

    }

    /**
     * 申请主持人
     */
    fun applyHost() {
        GlobalScope.launch {
        }
    }

    fun isShowApplyHost() {
        // The cast throws if data is null or is not a JNIRoomInfo.
        GlobalScope.launch {
            // 读取当前会议室信息
            val roomInfo = MeetingProtocol.getInstance().getRoomInfo().data as JNIRoomInfo
        }
    }

    /**
     *放下举手
     */
    fun putDownHand(account: String) {
        GlobalScope.launch {
            // The single account is wrapped in a one-element array; 0 is success, and any other
            // code goes to ErrorHandler.
            val code = MeetingProtocol.getInstance().putDownHand(arrayOf(account))
            withContext(Dispatchers.Main) {
                mView?.hideLoading()
                if (code == 0) {
                    mView?.onHostActionSuccess()
                } else {
                    ErrorHandler.handle(code)
                }
            }
        }
    }

    /**
     * 任命主持人
     */
    fun appointModerator() {
        GlobalScope.launch {
        }
    }

    override fun isActive(): Boolean {
        TODO("Not yet implemented")
    }

    override fun setActive(active: Boolean) {
        TODO("Not yet implemented")
    }

    private class AudioOutSwitcher(
        val accounts: Array<String>,
        val enable: Boolean
    ) : ObservableOnSubscribe<Int> {
        override fun subscribe(e: ObservableEmitter<Int>) {
            e.onNext(MeetingProtocol.getInstance().switchAudioOut(accounts, enable))
        }

    }

    private class MuteParticipantSource(
        val participant: SudiParticipant
    ) : ObservableOnSubscribe<Int> {
        override fun subscribe(e: ObservableEmitter<Int>) {
            // The new mute flag is the inverse of audioInStatus, so each call toggles the
            // participant's current state.
            e.onNext(
                MeetingProtocol.getInstance()
                    .muteAccounts(
                        arrayOf(participant.account),
                        !participant.audioInStatus
                    )
            )
        }
    }
}
