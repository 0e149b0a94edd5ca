package com.ralterio.meeting.meeting.room.meethost

import app.common.KeyValueStore
import app.common.ToastUtil
import app.meeting.MeetingProtocol
import app.meet.host.events.MeetHostView
import app.meet.host.events.MicrophoneStateSubscriber
import app.meet.host.events.MuteAllResultConsumer
import app.meet.host.events.MuteAllSource
import app.meet.host.events.ParticipantStateSubscriber
import app.meet.host.events.RoomMemberUpdateSubscriber
import app.meet.host.events.RoomStreamUpdateSubscriber
import app.meet.host.events.SpeakerStateSubscriber
import app.meet.host.events.UnmuteAllResultConsumer
import app.meet.host.events.UnmuteAllSource
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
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
            AndroidSchedulers.mainThread().scheduleDirect {
                view?.hideDialog()
                if (ret == 0) {
                    view?.onParticipantsChanged()
                } else {
                    ToastUtil.showToastRes(ret)
                }
            }
        }
    }

    fun putDownHand(account: String?) {
        view?.showDialogOnUi()
        GlobalScope.launch {
            val ret = MeetingProtocol.getInstance().putDownHand(arrayOf(account))
            AndroidSchedulers.mainThread().scheduleDirect {
                view?.hideDialog()
                if (ret == 0) {
                    view?.onParticipantsChanged()
                } else {
                    ToastUtil.showToastRes(ret)
                }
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
            .subscribe { ret ->
                if (ret == 0) {
                    view?.onParticipantsChanged()
                } else {
                    ToastUtil.showToastRes(ret)
                }
            }
    }

    class SwitchAudioOut(
        private val accounts: Array<out String>,
        private val mute: Boolean
    ) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            emitter.onNext(MeetingProtocol.getInstance().switchAudioOut(accounts, mute))
        }
    }

    /** Asks to become the room's host: the user's own account is named host. */
    fun applyHost() {
        appointModerator(KeyValueStore.instance.getString("login_account", ""))
    }

    /** Hands the host role to the member: the room's host becomes that account. */
    fun appointModerator(account: String?) {
        GlobalScope.launch {
            val info = MeetingProtocol.getInstance().roomInfo.data as JNIRoomInfo
            info.hostInfo.uuid = account
            val ret = JNISudiNetProtocol.setRoomInfo(2, info)
            AndroidSchedulers.mainThread().scheduleDirect {
                if (ret == 0) {
                    view?.onParticipantsChanged()
                } else {
                    ToastUtil.showToastRes(ret)
                }
            }
        }
    }

    /** Closes everyone else's microphone. */
    fun muteAll() {
        Observable.create(MuteAllSource.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MuteAllResultConsumer<Any>(this))
    }

    /** Opens everyone else's microphone. */
    fun unmuteAll() {
        Observable.create(UnmuteAllSource.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnmuteAllResultConsumer<Any>(this))
    }

    private val memberObserver = RoomMemberUpdateSubscriber<Any>(this)
    private val streamObserver = RoomStreamUpdateSubscriber<Any>(this)
    private val speakerObserver = SpeakerStateSubscriber<Any>(this)
    private val microphoneObserver = MicrophoneStateSubscriber<Any>(this)
    private val participantObserver = ParticipantStateSubscriber<Any>(this)

    /** The list is redrawn when members, streams, speakers, microphones or hands change, until detach. */
    fun listenParticipantsEvent() {
        val api = LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
        api.onRoomMemberUpdate().observeForever(memberObserver)
        api.onRoomStreamUpdate().observeForever(streamObserver)
        api.onSpeakerStateUpdate().observeForever(speakerObserver)
        api.onMicrophoneStateUpdate().observeForever(microphoneObserver)
        api.onParticipantStateUpdate().observeForever(participantObserver)
    }

    override fun detachView() {
        val api = LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
        api.onRoomMemberUpdate().removeObserver(memberObserver)
        api.onRoomStreamUpdate().removeObserver(streamObserver)
        api.onSpeakerStateUpdate().removeObserver(speakerObserver)
        api.onMicrophoneStateUpdate().removeObserver(microphoneObserver)
        api.onParticipantStateUpdate().removeObserver(participantObserver)
        super.detachView()
    }

    /** 在后台读取当前房间信息 */
    fun isShowApplyHost() {
        GlobalScope.launch {
            val info =
                MeetingProtocol.getInstance().roomInfo.data as JNIRoomInfo
        }
    }
}
