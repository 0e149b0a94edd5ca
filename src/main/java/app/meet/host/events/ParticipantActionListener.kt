/*
 * Reacts to the host's choices in a participant's popup menu by calling the presenter, the RTC
 * engine or its room controller for that participant. Most actions check for a presenter first and
 * do nothing without one. Destructive actions such as ending a roll call, replacing a speaker,
 * kicking someone or transferring host first show a confirmation dialog and act only when it is
 * confirmed. Network requests to the room controller go onto its executor, and their callbacks
 * either only log, refresh the participant list or do nothing.
 */
package app.meet.host.events

import android.view.View
import app.callback.RoomJoinCallback
import app.common.ToastUtil
import app.common.DialogHelper.showConfirmDialog
import app.common.DialogHelper.showKickedoutMeetingDialog
import app.rtc.RtcEngine
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnCallAgainEvent
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiUser
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Handles click events on participant operation menu items in the MemberPopup,
 * such as toggling speak status, audio, share, hang-up, call again, transfer host, and remove.
 */
class ParticipantActionListener(
    val owner: HostAdapter,
    val participant: SudiParticipant
) : MemberPopup.MemberPopupListener {

    /**
     * If hasSpeak is false, the roll call is ended only after confirmation. If it is true, the
     * room is first checked for a current speaker so that one speaker can be replaced by another.
     */
    override fun onSpeakToggle(hasSpeak: Boolean) {
        if (!hasSpeak) {
            showConfirmDialog(
                owner.context,
                owner.context.resources.getString(R.string.meeting_str_sure_end_roll_call),
                owner.context.resources.getString(R.string.str_cancel),
                null,
                owner.context.resources.getString(R.string.str_sure),
                View.OnClickListener { owner.presenter?.switchRollCall(participant.account, hasSpeak) },
                false,
                null
            )
        } else {

            // Scans the room's participants for the first one whose speakStatus is set.
            val speaker = RtcEngine.getInstance().getParticipants(owner.roomId).firstOrNull {
                it.speakStatus
            }
            // This updates the adapter's shared hasSpeaker flag as a side effect. It is true only
            // while some participant is speaking.
            owner.hasSpeaker = speaker != null

            // Example: A is speaking and the host selects B, so a replace dialog appears. If the
            // host selects A again, or nobody is speaking, the roll call switches at once.
            if (owner.hasSpeaker && !participant.speakStatus) {
                showConfirmDialog(
                    owner.context,
                    owner.context.resources.getString(R.string.meeting_str_has_speaker),
                    owner.context.resources.getString(R.string.str_cancel),
                    null,
                    owner.context.resources.getString(R.string.meeting_str_replace),
                    View.OnClickListener {
                        owner.presenter?.switchRollCall(participant.account, true)
                        // After a confirmed replacement the fragment is also told to refresh,
                        // which the direct path does not do.
                        owner.fragment?.onParticipantsChanged()
                    },
                    false,
                    null
                )
            } else {
                owner.presenter?.switchRollCall(participant.account, true)
            }
        }
    }

    /**
     * The requested state is passed through unchanged, wrapped in a one-element account array.
     */
    override fun onAudioToggle(audioOn: Boolean) {
        val accounts = ArrayList<String>()
        accounts.add(participant.account)
        owner.presenter?.switchAudioOut(accounts.toTypedArray(), audioOn)
    }

    /**
     * A null member sends a null account to sharingControl. Both callback outcomes are only logged.
     */
    override fun onCloseShareClick(member: SudiParticipant?) {
        // roomId is captured now, but the log lines read owner.roomId again when the callback
        // fires.
        owner.presenter?.let {
            val roomId = owner.roomId
            val who = member?.account
            val joinCallback = object : RoomJoinCallback {
                override fun onConnected() {
                    AppLogger.getInstance().log("${owner.tag}: onCloseSharingClick : roomId = ${owner.roomId} onSuccess", AppLogger.LogLevel.INFO)
                }

                override fun onError(code: SudiErrorCode?, msg: String?) {
                    AppLogger.getInstance().log("${owner.tag}: onCloseSharingClick : roomId = ${owner.roomId} onFailed SudiErrorCode = $code String =$msg", AppLogger.LogLevel.INFO)
                }
            }
            // the request runs on the net client's own executor
            val netClient = RtcEngine.getInstance().impl.roomController
            netClient.executor.execute {
                netClient.sharingControl(roomId, who, false, joinCallback)
            }
        }
    }

    override fun onHangUpClick(member: SudiParticipant?) {
        // The eviction is built only when the kick dialog is confirmed. A null member gives a null
        // account.
        showKickedoutMeetingDialog(owner.context, View.OnClickListener {
            owner.presenter?.let { p ->
                val user: SudiUser? = member
                // The work runs on the io scheduler and its result is delivered to
                // EvictResultConsumer on the main thread.
                Observable.create(EvictParticipantSource<Any>(user?.account, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EvictResultConsumer<Any>(p))
            }
        })
    }

    /**
     * The participant parameter shadows the class property, so the person called again may differ
     * from the one this listener was made for.
     */
    override fun onCallAgainClick(participant: SudiParticipant?) {
        owner.presenter?.let {
            // The timestamp is one minute from now: a call at T ms passes T + 60000.
            val time = System.currentTimeMillis()+60000
            val calleeList = arrayOf(participant?.account)
            val joinCallback = object : RoomJoinCallback {
                override fun onConnected() {
                    // Only on success is an OnCallAgainEvent posted on the bus and a toast shown.
                    // Errors are ignored.
                    LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onCallAgain().postValue(
                        OnCallAgainEvent(participant))
                    ToastUtil.showToast(owner.context.getString(R.string.meeting_str_has_call_again))
                }
                override fun onError(errorCode: SudiErrorCode?, errorMsg: String?) {
                }
            }
            RtcEngine.getInstance().inviteParticipants(owner.roomId, calleeList, time, joinCallback)
        }
    }

    /**
     * Transfers the host role to this listener's own participant, and only after confirmation.
     */
    override fun onTransferClick() {
        showConfirmDialog(
            owner.context,
            owner.context.resources.getString(R.string.meeting_str_sure_transfer_host),
            owner.context.resources.getString(R.string.str_cancel),
            null,
            owner.context.resources.getString(R.string.str_sure),
            View.OnClickListener {
                owner.presenter?.appointModerator(participant.account)
            },
            false,
            null
        )
    }

    /**
     * Sends two separate requests for the same account, one to cancel the invite and one to delete
     * the not-yet-joined participant. Each is gated on the presenter on its own and queued on the
     * room controller's executor.
     */
    override fun onRemoveClick(participant: SudiParticipant?) {
        owner.presenter?.let {
            val roomId = owner.roomId
            // A null participant sends a one-element array that holds null.
            val accounts = arrayOf(participant?.account)
            val joinCallback = object : RoomJoinCallback {
                override fun onConnected() {
                    // Only a successful cancelInvite refreshes the list.
                    owner.presenter?.let { presenter ->
                        presenter.view?.onParticipantsChanged()
                    }
                }

                override fun onError(errorCode: SudiErrorCode?, errorMsg: String?) {

                }
            }
            val netClient = RtcEngine.getInstance().impl.roomController
            netClient.executor.execute {
                netClient.cancelInvite(roomId, accounts, joinCallback)
            }
        }

        owner.presenter?.let {
            val account = arrayListOf<String?>(participant?.account)
            // The result of the delete request is discarded.
            val callback = ResultCallback()
            val netClient = RtcEngine.getInstance().impl.roomController
            netClient.executor.execute {
                netClient.delParticipantHaveNotJoined(account, callback)
            }
        }
    }

    /**
     * A callback whose success and error handlers are both empty, used where the outcome needs no
     * handling.
     */
    class ResultCallback : RoomJoinCallback {
        override fun onConnected() {

        }

        override fun onError(errorCode: SudiErrorCode?, errorMsg: String?) {

        }
    }
}
