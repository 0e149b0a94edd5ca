/*
 * Handles every click on the meeting-edit screen through one listener class, and the index fixed
 * at construction picks the action. ModifyDetailActivity creates one instance per view, each with
 * its own index. Most branches read or change the activity's views and fields. The submit branch
 * checks the form before it passes the password switch state, password and title to the
 * presenter's doModify. Branches 7 and 8 open other screens for a result with request codes 101
 * and 100, and those results return through the activity's onActivityResult. Any index outside 0
 * to 8 throws NullPointerException on click.
 */
package com.sellavo.video.meeting.detail.modify

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.utils.ErrorHandler
import com.sellavo.video.meeting.R
import com.sellavo.video.utils.OptionUtils

class ClickHandler(private val index: Int, private val activity: ModifyDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // The flag is flipped first, so the group visibility and the arrow below both read
                // the new state: expanded shows the group and the up icon, collapsed hides the
                // group and shows the down icon.
                activity.moreExpanded = !activity.moreExpanded
                activity.findViewById<Group>(R.id.group_more).visibility = if (!activity.moreExpanded) View.GONE else View.VISIBLE
                activity.findViewById<TextView>(R.id.more_arrow).background = if (activity.moreExpanded)
                    activity.resources.getDrawable(R.drawable.homepage_icon_up)
                else activity.resources.getDrawable(R.drawable.homepage_icon_down)
            }
            1 -> {
                // timePicker is only set in the activity's initListeners, so a click before that
                // does nothing.
                activity.timePicker?.apply {
                    val fragmentManager = activity.supportFragmentManager
                    this.show(fragmentManager)
                }
            }
            2 -> {
                // Hides the soft keyboard of the title field before the duration picker shows;
                // optionPicker is null until initListeners runs, and then nothing opens.
                OptionUtils.hideKeyboard(activity.findViewById<EditText>(R.id.edt_room_title), activity.baseContext)
                activity.optionPicker?.show()
            }
            3 -> {
                activity.findViewById<EditText>(R.id.edt_pwd).apply {
                    this.setText("")
                }
            }
            4 -> {
                activity.finish()
            }
            5 -> {
                // Password checks run only while the password switch is on. An empty value, or one
                // shorter than six characters after trimming, shows the same message and stops.
                // For example "12345" is rejected, while " 123456 " trims to six characters and
                // passes.
                if (activity.findViewById<Switch>(R.id.switch_pwd).isChecked) {
                    if (activity.findViewById<EditText>(R.id.edt_pwd).text.toString().trim().isEmpty()) {
                        ErrorHandler.showMessage(activity.resources.getString(R.string.str_please_input_pwd_by_num))
                        return
                    } else if (activity.findViewById<EditText>(R.id.edt_pwd).text.toString().trim().length < 6) {
                        ErrorHandler.showMessage(activity.resources.getString(R.string.str_please_input_pwd_by_num))
                        return
                    }
                }
                // The title must be non-empty after trimming; it is checked after the password, so
                // a bad password is reported first.
                if (activity.findViewById<EditText>(R.id.edt_room_title).text.toString().trim().isEmpty()) {
                    ErrorHandler.showMessage(activity.resources.getString(R.string.str_title_not_empty))
                    return
                }

                (activity.presenter as ModifyDetailPresenter?)?.apply {

                    // The values are read again after the checks, and the trimmed password is
                    // passed even when the switch is off.
                    val useSecret = activity.findViewById<Switch>(R.id.switch_pwd).isChecked

                    val pwd = activity.findViewById<EditText>(R.id.edt_pwd).text.toString().trim()

                    val title = activity.findViewById<EditText>(R.id.edt_room_title).text.toString().trim()

                    this.doModify(useSecret, pwd, title)
                }
            }
            6 -> {
                activity.findViewById<EditText>(R.id.edt_room_title).setText("")
            }
            7 -> {
                // Passes the current description, which may be null, and expects it back under the
                // same "room_desc" key with request code 101.
                ARouter.getInstance().build("/meet/inputdetailsactivity")
                        .withString("room_desc", (activity.presenter as ModifyDetailPresenter?)?.appointRoomInfo?.desc)
                        .navigation(activity, 101)
            }
            8 -> {
                //成员传参
                val selectedMembers = ArrayList<OrgInfo>()
                (activity.presenter as ModifyDetailPresenter?)?.selectedMembers?.forEach { member: JNIOrgMemberInfo ->
                    val item = OrgInfo()
                    // Each member in the presenter's list becomes an OrgInfo of type 1 marked as
                    // selected; a null presenter or list sends an empty list.
                    item.type = 1
                    item.memberInfo = member
                    item.isSelected = true
                    selectedMembers.add(item)
                }
                // The room capacity loaded in showRoomInfo caps the selection, and it stays 0
                // until room info arrives. The chosen members come back under "selected_members"
                // with request code 100.
                ARouter.getInstance().build("/home/choosemembersactivity")
                        .withInt("selected_members_max_size", activity.capacity)
                        .withInt("selected_members_lock_type", 101)
                        .withSerializable("selected_members", selectedMembers)
                        .withInt("choose_type", 0)
                        .navigation(activity, 100)
            }
            else -> {
                throw NullPointerException()
            }
        }

    }

}
