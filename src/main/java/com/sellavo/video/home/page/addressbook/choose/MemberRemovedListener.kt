/*
 * Handles removal of one selected item in the dialog: it drops the item from the selection,
 * notifies onRemoved, then shows the empty label when the adapter holds no items.
 */
package com.sellavo.video.home.page.addressbook.choose

import android.view.View
import android.widget.TextView
import com.app.video.home.page.addressbook.choose.MemberSelectedDialog
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.home.R

class MemberRemovedListener(private val dialog: MemberSelectedDialog) : (OrgInfo) -> Unit {
    override fun invoke(item: OrgInfo) {
        dialog.selected.remove(item)
        dialog.onRemoved?.invoke(item)
        (dialog.findCachedViewById(R.id.tv_empty) as TextView).visibility =
            if (dialog.adapter?.itemCount == 0) View.VISIBLE else View.GONE
    }
}
