/*
 * Shows a two-action popup for a member with a raised hand; each click runs the matching callback
 * if one is set, then dismisses the popup.
 */
package app.meet.host.events

import android.content.Context
import android.widget.TextView
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * 举手成员操作弹框（发言、手放下）
 */
class HostHandUpPopup(context: Context?, info:SudiParticipant) : BasePopupWindow(context) {

    private var speakView:TextView? =null
    private var handDownView:TextView? =null

    var speakCallback:(() ->Unit)? = null
    var handDownCallback:(() -> Unit)? = null

    override fun initWindowSize() {
        setOutsideTouchable(true)
        // The handlers read the callback properties at click time, so a callback assigned after
        // wiring still runs.
        speakView?.setOnClickListener {
            speakCallback?.invoke()
            dismiss()
        }
        handDownView?.setOnClickListener {
            handDownCallback?.invoke()
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.popup_meeting_host_handup

    override fun initViews() {
        speakView = contentView?.findViewById(R.id.tv_speak)
        handDownView = contentView?.findViewById(R.id.tv_handdown)
    }
}
