/*
 * Click listener that calls exitRoom for type 0 or leaveRoom for type 1 on the holder's activity;
 * any other type does nothing.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View

class ActionClickListener(private val type: Int, private val holder: ActionHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> holder.activity.exitRoom()
            1 -> holder.activity.leaveRoom()
        }
    }

}
