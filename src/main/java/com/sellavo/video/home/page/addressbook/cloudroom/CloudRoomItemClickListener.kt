/*
 * Row click handler that ignores the clicked view and passes its own room to the adapter's
 * onItemClick callback, if one is set.
 */
package com.sellavo.video.home.page.addressbook.cloudroom

import android.view.View
import app.video.module.home.page.addressbook.cloudroom.CloudRoomAdapter
import cn.meldenia.netprotocol.basicDataStructure.JNIConferenceRoom

class CloudRoomItemClickListener(private val adapter : CloudRoomAdapter,private val info: JNIConferenceRoom) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        adapter.onItemClick?.invoke(info)
    }
}
