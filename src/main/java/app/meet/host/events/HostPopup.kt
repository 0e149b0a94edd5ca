/*
 * Builds the host's meeting-level action popup with three entries. Each entry click forwards to
 * one HostPopupListener method and then dismisses the popup. initViews finds the views and
 * initWindowSize wires them. The init block applies the constructor flags to whichever of those
 * views are already non-null: listenerAllVisible shows or hides the listen-all entry, and
 * forbidAllListeners picks its label.
 */
package app.meet.host.events

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * 会议主界面 主持人操作弹框（录制、排序、全员禁听）
 */
class HostPopup(context: Context?, participant:SudiParticipant?, private var listenerAllVisible:Boolean,
                private var forbidAllListeners:Boolean, private var popupListener:HostPopupListener)
    : BasePopupWindow(context) {

    private var startRecordLayout:LinearLayout? = null
    private var listenerAllLayout:LinearLayout? = null
    private var sortLayout:LinearLayout? = null

    private var listenerAllText:TextView? = null

    init {
        // 是否显示全员禁听入口
        if (listenerAllVisible) {
            listenerAllLayout?.visibility = View.VISIBLE
        } else {
            listenerAllLayout?.visibility = View.GONE
        }
        // If forbidAllListeners is true the label is the forbid-all string, otherwise the
        // allow-all string; with no context the text is set to null.
        listenerAllText?.text = if (forbidAllListeners) {
            mContext?.resources?.getString(R.string.str_forbid_listener_all)
        } else {
            mContext?.resources?.getString(R.string.str_allow_listener_all)
        }


    }

    override fun initWindowSize() {
        setOutsideTouchable(true)
        // The listener is called before dismiss, so it runs while the popup is still showing.
        startRecordLayout?.setOnClickListener {
            popupListener!!.onStartRecordClick()
            dismiss()
        }
        sortLayout?.setOnClickListener {
            popupListener!!.onSortClick()
            dismiss()
        }
        listenerAllLayout?.setOnClickListener {
            popupListener!!.onListenerAllClick()
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_meeting_host
    }

    override fun initViews() {
        startRecordLayout = contentView?.findViewById(R.id.ll_start_record)
        sortLayout = contentView?.findViewById(R.id.ll_sort)
        listenerAllLayout = contentView?.findViewById(R.id.ll_listener_all)
        listenerAllText = contentView?.findViewById(R.id.tv_listener_all)
    }


    /**
     * Each method matches one entry and takes no arguments, so the implementer must already hold
     * any state it needs.
     */
    interface HostPopupListener {
        fun onStartRecordClick()
        fun onSortClick()
        fun onListenerAllClick()
    }
}
