/*
 * Routes a click on the save/modify group screen to one of two actions chosen by the integer code;
 * the target must be that activity or the cast throws, and other codes do nothing.
 */
package com.ralterio.meeting.home.page.addressbook.group.modify

import android.view.View
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.home.R

// type 0 clears the group name, type 1 opens member selection
class ButtonClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as SaveModifyGroupActivity).findViewById<EmojiEditText>(R.id.edt_group_name).setText("")
            1 -> SaveModifyGroupActivity.openChooseMembers(target as SaveModifyGroupActivity)
        }
    }
}
