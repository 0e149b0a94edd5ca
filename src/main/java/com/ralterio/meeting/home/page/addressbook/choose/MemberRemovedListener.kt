/*
 * Removes one item from the dialog's selection and passes it to the dialog's optional removal
 * callback. It then shows the empty-state text only when the dialog's adapter reports zero items.
 */
package com.ralterio.meeting.home.page.addressbook.choose

import android.view.View
import android.widget.TextView
import app.meeting.member.select.choose.MemberSelectedDialog
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.home.R

class MemberRemovedListener(private val dialog: MemberSelectedDialog) : Function1<OrgInfo, Unit> {
    override fun invoke(it: OrgInfo) {
        dialog.selectedMembers.remove(it)
        dialog.onMemberRemoved?.invoke(it)
        dialog.requireView().findViewById<TextView>(R.id.tv_empty).visibility =
            if (dialog.adapter?.itemCount == 0) View.VISIBLE else View.GONE
    }
}
