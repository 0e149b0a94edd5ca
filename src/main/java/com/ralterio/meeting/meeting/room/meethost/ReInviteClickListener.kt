/*
 * Re-sends a call invitation to one member when the re-invite control on its row is tapped, and
 * the invite expires after 60 seconds. If the engine reports success, the member's callTimes is
 * set to the current time and the row is redrawn. An OnReInviteItemMessage is then posted on the
 * LiveDataBus with the member and the position captured when the listener was built.
 */
package com.ralterio.meeting.meeting.room.meethost

import android.view.View
import app.callback.RoomJoinCallback
import kotlinx.coroutines.MainScope
import app.meet.host.events.InviteCallAdapter
import app.rtc.RtcEngine
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnReInviteItemMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.livadatabus.LiveDataEvent
import com.alvovik.rtcengine.constants.SudiErrorCode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ReInviteClickListener(
    private val adapter: InviteCallAdapter,
    private val orgInfoRef: Ref.ObjectRef<SudiOrgMemberInfo?>,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val userIds = arrayOf((orgInfoRef.element as  SudiOrgMemberInfo).account)
        RtcEngine.getInstance()
            .inviteParticipants(adapter.roomId, userIds, System.currentTimeMillis() + 60*1000, object : RoomJoinCallback {
                override fun onConnected() {
                        (orgInfoRef.element as SudiOrgMemberInfo).callTimes = System.currentTimeMillis()

                        MainScope().launch {
                            adapter.notifyItemChanged(position)
                            val api: LiveDataEvent<OnReInviteItemMessage> = LiveDataBus.getInstance()
                                .createApi(SudiEventCallBack::class.java).onReInviteItem()
                            api.postValue(
                                OnReInviteItemMessage(
                                    orgInfoRef.element as SudiOrgMemberInfo,
                                    position
                                )
                            )
                        }

                }

                override fun onError(error: SudiErrorCode?, msg: String?) {
                }
            })
    }
}
