/*
 * Shows incoming room apply messages as a list inside an inflated layout. addApplyMessage appends
 * to the shared applyMessages list and starts a Timer that runs ApplyShowTimerTask with this view
 * every 500 ms, starting at once. The timer is created only when none exists; stopTimer ends it,
 * and the next added message starts a new one. refreshList counts how many times each message has
 * been shown, drops expired messages and pushes the newest three to the adapter. Adapter callbacks
 * are forwarded to itemLongClickBlock.
 */
package com.ralterio.meeting.meeting.room.apply

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meeting.room.apply.click.ApplyListAdapter
import app.meeting.room.apply.click.ApplyShowTimerTask
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import java.util.Timer

class ApplyShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val applyMessages = mutableListOf<RoomApplyMessgae>()
    private var timer: Timer? = null

    var applyLayout: View? = null
    private var recyclerView : RecyclerView? = null
    private var adapter : ApplyListAdapter? = null

    var itemLongClickBlock :( (RoomApplyMessgae) -> Unit) ? = null

    init {
        applyLayout = LayoutInflater.from(context).inflate(R.layout.layout_view_apply_list,null)

        recyclerView = applyLayout?.findViewById(R.id.recyclerView)
        adapter = ApplyListAdapter(context)
        // The lambda reads itemLongClickBlock each time it is called, so a block set after
        // construction still takes effect.
        adapter?.applyCallback = { itemLongClickBlock?.invoke(it) }
        recyclerView?.adapter = adapter
        // With reverseLayout true, position 0 (the newest message) is drawn at the bottom of the
        // list.
        recyclerView?.layoutManager= LinearLayoutManager(context,RecyclerView.VERTICAL,true)

        addView(applyLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }



    fun addApplyMessage(msg: RoomApplyMessgae) {
        // The empty let returns Unit, which is non-null, so the elvis branch runs only when timer
        // is null.
        timer?.let {

        }?:also {
            timer = Timer()
            timer?.schedule(ApplyShowTimerTask(this), 0, 500)
        }
        applyMessages.add(msg)
        refreshList()
    }


    fun refreshList() {
        if (applyLayout?.visibility == View.GONE) {
            applyLayout?.visibility = VISIBLE
        }
        val it = applyMessages.iterator()
        while (it.hasNext()) {
            val message = it.next()
            //显示次数超过10次的消息移除，本次不刷新列表
            if (message.showTime > 10) {
                it.remove()
                return
            }
            message.showTime = message.showTime + 1
        }
        //只显示最新的三条，最新的在前
        val messages = applyMessages.toList()
            .takeLast(3) .reversed()

        adapter?.apply {
            this.messages.clear()
            this.messages.addAll(messages)
            notifyDataSetChanged()
            messages.forEachIndexed { index, roomApplyMessgae ->
                AppLogger.getInstance().log("$className 刷新列表数据 applyList[$index]: $roomApplyMessgae ", AppLogger.LogLevel.DEBUG)
            }
        }

    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun setSpeakStatus(speak: Boolean) {
        adapter?.selectable =  speak
    }

    /**
     * ShowSureDialogClickListener compares this label with the applicant and skips the current
     * speaker.
     */
    fun setSpeakerAccount(speakerAccount: String) {
        adapter?.label =  speakerAccount
    }



}
