/*
 * Shows a list of room apply requests. Callers add entries to messages and call refreshList, which
 * ages every entry it passes, removes at most one expired entry per call and pushes up to the
 * three newest entries to ApplyAdapter. The inflated layout is added as a full-size child. The
 * RecyclerView uses a reverse-ordered vertical layout, so rows stack from the bottom.
 */
package com.sellavo.video.meeting.room.apply

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.meeting.room.apply.ApplyAdapter
import com.sellavo.video.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import java.util.Timer

class ApplyShowView : LinearLayout {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ApplyAdapter? = null

    val messages = mutableListOf<RoomApplyMessgae>()
    var refreshTimer: Timer? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defAttrStyle: Int) : super(
        context, attributeSet, defAttrStyle
    ) {
        // Inflated without a parent, then attached below with MATCH_PARENT params so it fills this
        // layout.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_view_apply_list, null, false)
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        adapter = ApplyAdapter(context)
        recyclerView?.adapter = adapter
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        recyclerView?.layoutManager = layoutManager
        addView(
            rootView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    fun refreshList() {
        rootView?.let {
            // Reveals the list on refresh only if it was GONE; INVISIBLE is left as it is.
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
            }
        }
        // Drops the first message shown more than 10 times and stops this refresh.
        val iterator = messages.iterator()
        while (iterator.hasNext()) {
            val message = iterator.next()
            // Entries before the removed one have already been incremented, and entries after it
            // are not, and the adapter is not updated on this call. For example, counts [2, 11, 3]
            // become [3, 3] and the list on screen stays as it was.
            if (message.getShowTime() > 10) {
                iterator.remove()
                return
            }
            message.setShowTime(message.getShowTime() + 1)
        }
        // With messages m1 to m5 this yields [m5, m4, m3]. With fewer than three messages it gives
        // all of them, newest first.
        val applyListCopy = messages.takeLast(3).reversed()
        adapter?.let { applyAdapter ->
            applyAdapter.updateDataAll(applyListCopy)
            applyListCopy.forEachIndexed { index, applyItem ->
                AppLogger.getInstance()
                    .log("${applyAdapter.getTAG()} 刷新列表数据 applyList[$index]: $applyItem ", AppLogger.LogLevel.DEBUG)
            }
        }
    }

    fun setSpeakStatus(speak: Boolean) {
        adapter?.isSpeaking = speak
    }
}
