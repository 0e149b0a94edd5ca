/*
 * Click callback for one history row: when invoked, it passes the row's item view and the position
 * captured at construction to the adapter's listener.
 */
package com.ralterio.meeting.meeting.near

import android.view.View
import app.meeting.history.MeetHistoryAdapter

internal class MeetHistoryAdapterOnBindViewHolder1(
    private val adapter: MeetHistoryAdapter,
    private val holder: MeetHistoryAdapter.HistoryViewHolder,
    private val position: Int
) : Function1<View?, Unit> {

    override fun invoke(it: View?) {
        adapter.listener!!.onItemClick(holder.itemView, position)
    }
}
