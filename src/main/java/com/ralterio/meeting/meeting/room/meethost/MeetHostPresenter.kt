package com.ralterio.meeting.meeting.room.meethost

import app.common.ToastUtil
import app.meeting.MeetingProtocol
import app.meet.host.events.MeetHostView
import cn.meldenia.netprotocol.JNIRoomInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MeetHostPresenter : BasePresenter<MeetHostView>() {

    fun switchRollCall(account: String?, isOpen: Boolean) {
        view?.showDialogOnUi()
        GlobalScope.launch {
            val ret = MeetingProtocol.getInstance().setRollCallStatus(
                account,
                isOpen,
                0
            )
            view?.hideDialog()
            if (ret == 0) {
                view?.onParticipantsChanged()
            } else {
                ToastUtil.showToastRes(ret)
            }
        }
    }

    fun putDownHand(account: String?) {
        view?.showDialogOnUi()
        GlobalScope.launch {
            val ret = MeetingProtocol.getInstance().putDownHand(arrayOf(account))
            view?.hideDialog()
            if (ret == 0) {
                view?.onParticipantsChanged()
            } else {
                ToastUtil.showToastRes(ret)
            }
        }
    }

    fun switchAudioOut(
        accounts: Array<String>,
        mute: Boolean
    ) {
        Observable.create(SwitchAudioOut(accounts, mute))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view?.onParticipantsChanged()
            }
    }

    class SwitchAudioOut(
        private val accounts: Array<out String>,
        private val mute: Boolean
    ) : ObservableOnSubscribe<Unit> {
        override fun subscribe(emitter: ObservableEmitter<Unit>) {
            MeetingProtocol.getInstance().switchAudioOut(accounts, mute)
            emitter.onNext(Unit)
        }
    }

    fun applyHost() {
        GlobalScope.launch {
        }
    }

    fun appointModerator() {
        GlobalScope.launch {
        }
    }

    /** 在后台读取当前房间信息 */
    fun isShowApplyHost() {
        GlobalScope.launch {
            val info =
                MeetingProtocol.getInstance().roomInfo.data as JNIRoomInfo
        }
    }
}
