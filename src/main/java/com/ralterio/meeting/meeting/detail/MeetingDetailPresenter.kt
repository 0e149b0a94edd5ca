/*
 * Presenter for a scheduled-meeting detail screen. It runs native protocol calls on GlobalScope
 * coroutines to load, cancel, delete or update an appointment, and joins its room through
 * JoinRoomManager, passing each outcome to the attached view. attachView registers three
 * forever-observers on LiveDataBus, and detachView removes the same three, so the two calls must
 * be paired. getDetail sets isOwner, which later gates the conference-cancelled callback. Cancel
 * and delete, once they succeed, post an empty CallPayload on the call-event bus before closing
 * the page.
 */
package com.ralterio.meeting.meeting.detail

import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam

import com.ralterio.meeting.base.eventmsg.room.webrtc.CloseRoomMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConferenceCanceledMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiRoomState

import e.a.a.b.meetingdetail.MeetingDetailView
import app.common.KeyValueStore
import app.common.ToastUtil
import app.common.isIdInRoom
import app.meeting.liveevents.CallEventProvider
import app.meeting.liveevents.CallPayload
import app.rtc.RtcEngine
import app.ui.BaseView
import cn.meldenia.netprotocol.JNISudiNetProtocol

import androidx.lifecycle.Observer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MeetingDetailPresenter : BasePresenter<MeetingDetailView>() {

    /**
     * Stays false until getDetail succeeds, so cancellation events that arrive before the details
     * load are ignored.
     */
    var isOwner = false

    /**
     * Created on the first member-selection event; later events replace its contents instead of
     * appending to them.
     */
    var selectedMembers: ArrayList<JNIOrgMemberInfo>? = null

    /**
     * observeForever is not tied to a lifecycle, so these observers keep receiving events until
     * detachView removes them.
     */
    override fun attachView(view: BaseView) {
        super.attachView(view)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onConfirmChooseMembers().observeForever(chooseMembersObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onConferenceCanceled().observeForever(conferenceCanceledObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .closeRoom().observeForever(closeRoomObserver)
    }

    override fun detachView() {
        // With the view cleared first, results that coroutines deliver later reach `view?.` calls
        // that do nothing.
        view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onConfirmChooseMembers().removeObserver(chooseMembersObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onConferenceCanceled().removeObserver(conferenceCanceledObserver)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .closeRoom().removeObserver(closeRoomObserver)
    }

    /**
     * Clears the list and then copies in the event's members. A null event or a null member list
     * leaves the list empty, and it is still shown, with a null `from` when the event itself is
     * null.
     */
    val chooseMembersObserver = object : Observer<OnConfirmChooseMembers> {
        override fun onChanged(members: OnConfirmChooseMembers?) {
            if (selectedMembers == null) {
                selectedMembers = ArrayList()
            }
            selectedMembers?.clear()
            members?.let {
                it.members?.let {
                    selectedMembers?.addAll(it)
                }
            }
            view?.showMembers(selectedMembers, members?.from)
        }
    }

    val conferenceCanceledObserver = object : Observer<OnConferenceCanceledMsg> {
        override fun onChanged(t: OnConferenceCanceledMsg?) {
            if (isOwner) {
                // The event is unwrapped with `!!`, so a null value posted while isOwner is true
                // throws.
                view?.onConferenceCanceled(t!!)
            }
        }
    }

    val closeRoomObserver = object : Observer<CloseRoomMsg> {
        override fun onChanged(msg: CloseRoomMsg?) {
            // Only the CLOSED state closes the page; every other room state is ignored.
            if (msg!!.state == SudiRoomState.CLOSED) {
                view?.close()
            }
        }
    }

    /**
     * 会议详情
     */
    fun getDetail(ruid: String?) {
        view?.showDialogOnUi()
        // GlobalScope.launch uses the default dispatcher, so the native call and every view
        // callback below run off the main thread.
        GlobalScope.launch {
            val appointRoomInfo = JNIAppointRoomInfo()
            val out = JNICommType()
            // The call fills appointRoomInfo and writes a flag into `out`. A result of 0 means
            // success, and any other code is passed to setRoomStatus.
            val result = JNISudiNetProtocol.getAppointmentRoomDetails(ruid, appointRoomInfo, out)
            view?.hideDialog()
            if (result == 0) {
                // Ownership means the creator account equals the stored login account.
                isOwner = appointRoomInfo.createorAccount == KeyValueStore.instance.getString(
                    "login_account",
                    ""
                )
                view?.showRoomInfo(appointRoomInfo, out.boolVar)
            } else {
                view?.setRoomStatus(result)
            }
        }
    }

    /**
     * 加入房间
     */
    fun joinRoom(appointRoomInfo: JNIAppointRoomInfo?) {
        // Missing room data gives null fields and a duration of 0. useIdInRoom is set after
        // roomId, because inside apply it reads the roomId just assigned.
        val joinParam = JNiJoinRoomParam().apply {
            password = appointRoomInfo?.roomInfo?.password
            duration = appointRoomInfo?.roomInfo?.duration ?: 0
            streamType = 0
            roomId = appointRoomInfo?.roomInfo?.roomId
            ruid = appointRoomInfo?.ruid
            useIdInRoom = isIdInRoom(roomId)
        }
        view?.showDialogOnUi()
        val joinRoomManager = JoinRoomManager(object : JoinRoomManager.JoinRoomListener {
            override fun onFailed(errorCode: Int, msg: String) {
                view?.hideDialog()
                // A password error opens the password dialog for the same room id, and any other
                // unhandled error is shown as a toast with the manager's message.
                if (errorCode == SudiErrorCode.CONFERENCE_PASSWORD_ERROR.value()) {
                    showPwdDilog(joinParam.roomId)
                } else if (errorCode == 74) {
                    // call duration has run out
                    view?.showCallDurationRunOut()
                } else {
                    view?.showToastMessage(msg)
                }
            }

            override fun onSuccess() {
                view?.hideDialog()
            }
        })
        // Both listener callbacks hide the dialog shown before the join starts.
        joinRoomManager.joinRoomEx(joinParam, "")
    }

    /**
     * 取消会议
     */
    fun cancelRoom(jniAppointRoomInfo: JNIAppointRoomInfo?) {
        GlobalScope.launch {
            // This method never shows a dialog itself, but it hides one whatever the result.
            val result = JNISudiNetProtocol.cancelAppointmentRoom(jniAppointRoomInfo?.ruid)
            view?.hideDialog()
            if (result == 0) {
                // Observers of call events get an empty payload before the page closes.
                LiveDataBus.getInstance().createApi(CallEventProvider::class.java).getCallEvents()
                    .postValue(CallPayload())
                view?.close()
            } else {
                ToastUtil.showToastRes(result)
            }
        }
    }

    /**
     * 删除会议记录
     */
    fun deleteRecord(jniAppointRoomInfo: JNIAppointRoomInfo?) {
        GlobalScope.launch {
            // Unlike getDetail, the dialog is requested from inside the coroutine, off the main
            // thread.
            view?.showDialogOnUi()
            val result = JNISudiNetProtocol.deleteAppointmentRoom(jniAppointRoomInfo?.ruid)
            view?.hideDialog()
            if (result != 0) {
                ToastUtil.showToastRes(result)
            } else {
                LiveDataBus.getInstance().createApi(CallEventProvider::class.java).getCallEvents()
                    .postValue(CallPayload())
                view?.close()
            }
        }
    }

    /**
     * 修改会议室信息
     */
    fun updateRoomInfo(jniAppointRoomInfo: JNIAppointRoomInfo?) {
        // out parameter for the native call
        var jniRoomId = JNICommType()
        // Only a nonzero result is shown, as a toast resource, and success triggers no view
        // callback.
        GlobalScope.launch {
            val result = JNISudiNetProtocol.updateAppointmentRoom(jniAppointRoomInfo, jniRoomId)
            if (result != 0) {
                ToastUtil.showToastRes(result)
            }
        }
    }

}
