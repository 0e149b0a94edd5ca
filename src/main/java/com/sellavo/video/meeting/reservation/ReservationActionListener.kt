/*
 * Handles the clicks on the reservation screen. The activity creates one listener per view, and
 * the integer passed in picks the action. The listener works through the activity's public state:
 * its pickers, the moreExpanded flag and the presenter. Actions 4 and 5 open other pages with
 * request codes 1123 and 1122, and their results come back in
 * ReservationActivity.onActivityResult. A code outside 0–6 does nothing.
 */
package com.sellavo.video.meeting.reservation

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.core.module.meeting.reserve.ReservationPresenter

import cn.meldenia.netprotocol.JNIOrgMemberInfo

import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.meeting.R

import support.ui.kit.common.option.OptionUtils

import java.util.ArrayList

class ReservationActionListener(
    private val showButton: Int,
    private val activity: ReservationActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (showButton) {
            1 -> activity.finish()
            2 -> {//选择时间
                activity.timePicker?.showPicker(activity.supportFragmentManager)
            }
            3 -> {//会议时长
                OptionUtils.closeInputWindow(activity.findViewById<EditText>(R.id.edt_room_title), activity.baseContext)
                // The keyboard raised by the title field is closed before the duration picker is
                // invoked.
                activity.optionsPicker?.d()
            }
            4 -> {
                //会议描述
                ARouter
                    .getInstance()
                    .build("/meet/inputdetailsactivity")
                    .withString("room_desc", (activity.presenter as ReservationPresenter?)?.appointInfo?.desc)
                    .navigation(activity, 1123)
            }
            5 -> {
                // 邀请参会人员
                val selectedList = ArrayList<OrgInfo>()
                (activity.presenter as ReservationPresenter?)?.also {
                    it.members?.forEach { item: JNIOrgMemberInfo ->
                        val orgInfo = OrgInfo()
                        orgInfo.type = 1
                        orgInfo.memberInfo = item
                        orgInfo.isSelected = true
                        selectedList.add(orgInfo)
                    }
                }
                ARouter
                    .getInstance()
                    .build("/home/choosemembersactivity")
                    .withInt("selected_members_max_size", activity.roomCapacity)
                    .withInt("selected_members_lock_type", 101)
                    .withSerializable("selected_members", selectedList)
                    .withInt("choose_type", 0)
                    .navigation(activity, 1122)
            }
            6 -> {
                //显示更多选项
                activity.moreExpanded = !activity.moreExpanded
                activity.findViewById<Group>(R.id.group_more).visibility =
                    if (activity.moreExpanded) View.VISIBLE else View.GONE
                activity.findViewById<TextView>(R.id.more_arrow).background = if (activity.moreExpanded) {
                    activity.resources.getDrawable(R.drawable.homepage_icon_up)
                } else {
                    activity.resources.getDrawable(R.drawable.homepage_icon_down)
                }
            }
            0 -> {
                // Clearing the password fires the field's text watcher, which then hides the clear
                // icon.
                activity.findViewById<EditText>(R.id.edt_pwd).setText("")
            }
        }
    }
}
