package com.ralterio.meeting.meeting.room.mode

import android.view.View
import app.meet.host.events.InviteCallListDialog
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import java.util.concurrent.CopyOnWriteArrayList
import r.k.a.a
import r.k.a.u_2

class InviteListClickListener(private val index: Int, private val activity: MeetingRoomModeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        when(index){
            0->{
                activity.showMeetingInfoPop(view)
            }
            1->{
                // Nothing happens while orgMembers is null.
                val mutableList: CopyOnWriteArrayList<SudiOrgMemberInfo>? = activity.orgMembers
                if (mutableList != null) {
                    if (activity.inviteAdapter == null) {
                        // The dialog is created once from a clone of orgMembers, so later changes
                        // to that list do not reach it directly. Later clicks pass the current
                        // list through updateMembers.
                        activity.inviteAdapter = InviteCallListDialog(activity, activity.orgMembers?.clone() as CopyOnWriteArrayList<SudiOrgMemberInfo>,
                            activity.roomId ?: "").apply {
                            onHangUpAll = OnHangUpAllListener(activity)
                        }.also { activity.inviteAdapter = it }
                                .apply {
                                    onCallAll = OnCallAllListener(activity)
                                }
                    } else {
                        activity.inviteAdapter?.updateMembers(mutableList)
                    }
                    // When D0 holds, the dialog first goes through a transaction on u0's manager,
                    // and then it is shown again below.
                    activity.inviteAdapter?.takeIf {
                        it.D0()
                    }?.let {
                        activity.u0()?.let { fragmentManager ->
                            val transaction: u_2 = a(fragmentManager)
                            transaction.c(activity.inviteAdapter!!)
                            transaction.a()
                        }
                    }
                    activity.inviteAdapter?.a(activity.u0(), InviteCallListDialog::class.java.simpleName)
                }
            }
        }
    }

}
