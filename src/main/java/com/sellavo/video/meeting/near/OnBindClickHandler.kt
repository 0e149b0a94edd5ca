package com.sellavo.video.meeting.near

import android.view.View
import app.video.meeting.ui.near.MeetHistoryAdapter

/**
 * Forwards a click on a meeting history item to the adapter's item click listener.
 */
class OnBindClickHandler(
    private val adapter: MeetHistoryAdapter,
    private val holder: MeetHistoryAdapter.ViewHolder,
    private val position: Int
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // Throws if no item click listener is set; the position is the one captured when the row
        // was bound.
        adapter.mItemClickListener!!.click(holder.itemView, position)
    }
}
