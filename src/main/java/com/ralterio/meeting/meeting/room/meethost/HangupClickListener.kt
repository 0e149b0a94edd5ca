/*
 * Cancels a pending call invitation for one member when the hang-up control on its row is tapped.
 * The row leaves the adapter's list only after the RTC engine confirms. An OnHangupCallItemMessage
 * then goes out on the LiveDataBus. If the engine reports a failure, its message is shown as a
 * toast instead.
 */
package com.ralterio.meeting.meeting.room.meethost

import android.view.View
import app.callback.RoomJoinCallback
import kotlinx.coroutines.MainScope
import app.common.ToastUtil
import app.meet.host.events.InviteCallAdapter
import app.rtc.RtcEngine
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnHangupCallItemMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.livadatabus.LiveDataEvent
import com.alvovik.rtcengine.constants.SudiErrorCode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class HangupClickListener(
    private val adapter: InviteCallAdapter,
    private val orgInfoRef: Ref.ObjectRef<SudiOrgMemberInfo?>,
    private val holder: InviteCallAdapter.InviteViewHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The ref's element must hold a member by the time of the click, because the non-null cast
        // throws otherwise. The engine gets an array with exactly one account in it.
        val userIds = arrayOf((orgInfoRef.element as SudiOrgMemberInfo).account)
        RtcEngine.getInstance()
            .cancelInvite(adapter.roomId,  userIds, object : RoomJoinCallback {
                override fun onConnected() {
                    // MainScope runs this block on the main thread, where adapter changes must
                    // happen.
                    MainScope().launch {
                        adapter.data.remove(orgInfoRef.element as SudiOrgMemberInfo)
                        // The layout position is read when the callback runs, so it can differ
                        // from the constructor's position, which the posted event carries.
                        adapter.notifyItemRemoved(holder.getLayoutPosition())
                        adapter.notifyDataSetChanged()
                        val api: LiveDataEvent<OnHangupCallItemMessage> = LiveDataBus.getInstance()
                            .createApi(SudiEventCallBack::class.java).onHangUpCallItem()
                        api.postValue(
                            OnHangupCallItemMessage(
                                orgInfoRef.element as SudiOrgMemberInfo,
                                position,
                            )
                        )
                    }
                }

                override fun onError(error: SudiErrorCode?, msg: String?) {
                    ToastUtil.showToast(msg)
                }
            })
    }

}
