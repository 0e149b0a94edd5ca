/*
 * Handles taps on two meeting-room controls, chosen by the index given at construction: index 0
 * opens the meeting info popup, and index 1 opens the invite-call dialog held on the activity. The
 * dialog is built once from a copy of the activity's member list and is then reused with fresh
 * members, so the activity's inviteAdapter field holds the one instance between taps.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import app.meet.host.events.InviteCallListDialog
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import java.util.concurrent.CopyOnWriteArrayList
import androidx.fragment.app.FragmentTransaction

class InviteListClickListener(private val index: Int, private val activity: MeetingRoomModeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        when(index){
            0->{
                activity.showMeetingInfoPop(view)
            }
            1->{
                // With no member list loaded the tap does nothing, and any index other than 0 or 1
                // is ignored as well.
                val mutableList: CopyOnWriteArrayList<SudiOrgMemberInfo>? = activity.orgMembers
                if (mutableList != null) {
                    if (activity.inviteAdapter == null) {
                        // The dialog gets a clone of the list, so later changes to orgMembers
                        // reach it only through updateMembers; a null roomId is passed as an empty
                        // string.
                        activity.inviteAdapter = InviteCallListDialog(activity, activity.orgMembers?.clone() as CopyOnWriteArrayList<SudiOrgMemberInfo>,
                            activity.roomId ?: "").apply {
                            onHangUpAll = InviteCallAllAction(this@InviteListClickListener.activity)
                        }.also { activity.inviteAdapter = it }
                                .apply {
                                    onCallAll = InviteTimeoutAction(this@InviteListClickListener.activity)
                                }
                    } else {
                        activity.inviteAdapter?.updateMembers(mutableList)
                    }
                    // When the dialog is already added, it is first removed, and then it is shown
                    // again below.
                    activity.inviteAdapter?.takeIf {
                        it.isAdded
                    }?.let {
                        activity.supportFragmentManager.let { fragmentManager ->
                            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                            transaction.remove(activity.inviteAdapter!!)
                            transaction.commit()
                        }
                    }
                    activity.inviteAdapter?.show(activity.supportFragmentManager, InviteCallListDialog::class.java.simpleName)
                }
            }
        }
    }

}
