/*
 * Click handler that ignores the clicked view and passes its room to the adapter's onRoomClick
 * callback, doing nothing when none is set.
 */
package com.ralterio.meeting.home.page.addressbook.cloudroom

import android.view.View
import app.meeting.member.select.mvp.CloudRoomAdapter
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom

class CloudRoomAdapterItemClick(private val adapter: CloudRoomAdapter, private val info: JNIMeetingRoom) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        adapter.onRoomClick?.invoke(info)
    }

}
