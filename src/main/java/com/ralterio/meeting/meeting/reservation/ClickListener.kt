/*
 * Routes clicks on the reservation screen through one listener class, choosing the action by the
 * kind code given at construction; ReservationActivity attaches one instance per view with codes 0
 * to 6. Each branch reads or changes state that the activity exposes: presenter, dateDialog,
 * timePicker and moreExpanded. dateDialog and timePicker are read with safe calls, so a click
 * before initListeners assigns them shows nothing. A kind outside 0 to 6 matches no branch, and
 * the click is ignored.
 */
package com.ralterio.meeting.meeting.reservation

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.meeting.R
import app.avatar.AvatarLoader

class ClickListener(private val kind: Int, private val activity: ReservationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Clearing the text triggers the activity's password TextWatcher, which hides the
                // clear icon because the text is now empty.
                activity.findViewById<EmojiEditText>(R.id.edt_pwd).setText("")
            }

            1 -> {
                activity.confirmExit()
            }
            2 -> {
               activity.dateDialog?.show(activity.supportFragmentManager, "ChooseDateDialog")
            }
            3 -> {
                // The keyboard for the title field is hidden before the duration picker is shown.
                AvatarLoader.hideKeyboard(activity.findViewById<EmojiEditText>(R.id.edt_room_title), activity.baseContext)
                activity.timePicker?.show()
            }
            4 -> {
                // Opens the description editor with the current description; onActivityResult
                // handles request code 1123 by storing the returned room_desc.
                ARouter.getInstance().build("/meet/inputdetailsactivity")
                    .withString("room_desc",
                        activity.presenter?.appointRoomInfo?.desc)
                    .navigation(activity, 1123)
            }
            5 -> {
                // Wraps each current member as an already-selected OrgInfo of type 1 and posts the
                // list on the LiveDataBus before navigating to the member chooser.
                val list = ArrayList<OrgInfo>()
                activity.presenter?.memberList?.forEach {
                    val org = OrgInfo()
                    org.type = 1
                    org.memberInfo = it
                    org.isSelected = true
                    list.add(org)
                }
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSelectMembers().postValue(list)
                // If the room or its capacity is missing, 0 is passed as the maximum selection
                // size.
                ARouter.getInstance().build("/home/choosemembersactivity")
                    .withInt("selected_members_max_size",
                        activity.presenter?.appointRoomInfo?.roomInfo?.capacity?:0
                    )
                    .withInt("selected_members_lock_type", 101)
                    .withInt("choose_type", 0)
                    .navigation(activity)
            }
            6 -> {
                // Flips the shared flag first, so the group visibility and the arrow drawable both
                // follow the new state.
                activity.moreExpanded = !activity.moreExpanded
                activity.findViewById<Group>(R.id.group_more).visibility = if (activity.moreExpanded) View.VISIBLE else View.GONE
                activity.findViewById<TextView>(R.id.more_arrow).background = if (activity.moreExpanded) activity.resources.getDrawable(R.drawable.homepage_icon_up)
                else  activity.resources.getDrawable(R.drawable.homepage_icon_down)
            }
        }
    }
}
