/*
 * Builds the host's popup for acting on one participant. The init block sets labels and visibility
 * from the participant's state and the constructor flags. initViews finds the views in the
 * content. initWindowSize wires each entry to one MemberPopupListener method and dismisses the
 * popup after each click. joinState chooses between a group of entries for joined members and a
 * group for members who have not joined.
 */
package app.meet.host.events

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * 主持人 对成员的操作（禁听、关闭共享、发言、转移主持人、移出会议、重新呼叫、移除）
 */
class MemberPopup (context: Context?, private var participant: SudiParticipant, private var shareEnabled:Boolean,
private var transferHidden:Boolean,private var joinState:Int,private var popupListener: MemberPopupListener) : BasePopupWindow(context) {
    private var outOfMeetingView: TextView? = null
    private var forbidListenerView: TextView? = null
    private var closeShareLayout: LinearLayout? = null
    private var speechView: TextView? = null
    private var transferView: TextView? = null

    private var transferLayout: LinearLayout? = null
    private var speechLayout: LinearLayout? = null
    private var forbidListenerLayout: LinearLayout? = null

    init {
        // audioOutStatus must be non-null here and in its click handler, since both use !!; true
        // gives the forbid label and false gives the allow label.
        forbidListenerView?.text = if (participant.audioOutStatus!!) {
            mContext?.resources?.getString(R.string.str_forbid_listener)
        } else {
            mContext?.resources?.getString(R.string.str_allow_listener)
        }
        if (shareEnabled) {
            closeShareLayout?.visibility = View.VISIBLE
        } else {
            closeShareLayout?.visibility = View.GONE
        }
        // A speaking participant gets the end-speaking label; any other participant gets the
        // call-to-speak label.
        speechView?.text = if (participant.speakStatus) {
            mContext?.resources?.getString(R.string.meeting_str_end_speak)
        } else {
            mContext?.resources?.getString(R.string.meeting_str_call_to_speak)
        }
        if (transferHidden) transferLayout?.visibility = View.GONE else transferLayout?.visibility = View.VISIBLE

        contentView?.run {
            // 1 shows the joined group and hides the not-joined group, and 2 does the reverse; any
            // other value leaves both groups as the layout defines them.
            when (joinState) {
                1 -> { // 已加入会议
                    findViewById<LinearLayout>(R.id.ll_has_joined).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_not_joined).visibility = View.GONE
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.ll_not_joined).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_has_joined).visibility = View.GONE
                }
            }
        }

        // A share-only participant gets neither speech nor listen control. Every other participant
        // gets listen control, and speech control is hidden only for SIP terminals.
        if (participant.role == SudiRoomRole.ROLE_ONLY_SHARE){
            speechLayout?.visibility = View.GONE
            forbidListenerLayout?.visibility=View.GONE
        }else{
            if (participant.terminalType == SudiTerminalType.SIP) {
                speechLayout?.visibility = View.GONE
            } else {
                speechLayout?.visibility = View.VISIBLE
            }
            forbidListenerLayout?.visibility=View.VISIBLE
        }
    }


    override fun getLayoutId(): Int = R.layout.popup_meeting_host_other

    override fun initWindowSize() {
        setOutsideTouchable(true)
        forbidListenerView?.setOnClickListener {
            // The listener receives the inverted current status, so audioOutStatus true passes
            // false; this popup does not change the participant itself.
            popupListener.onAudioToggle(!participant.audioOutStatus!!)
            dismiss()
        }
        closeShareLayout?.setOnClickListener {
            popupListener.onCloseShareClick(participant)
            dismiss()
        }
        outOfMeetingView?.setOnClickListener {
            popupListener.onHangUpClick(participant)
            dismiss()
        }
        speechView?.setOnClickListener {
            // Likewise, speakStatus true passes false.
            popupListener.onSpeakToggle(!participant.speakStatus)
            dismiss()
        }
        transferView?.setOnClickListener {
            popupListener.onTransferClick()
            dismiss()
        }

        // These two entries are looked up at wiring time instead of being kept in fields, and both
        // ids are expected to exist in the layout.
        contentView?.run {
            findViewById<TextView>(R.id.tv_call_again).setOnClickListener {
                popupListener.onCallAgainClick(participant)
                dismiss()
            }
            findViewById<TextView>(R.id.tv_remove).setOnClickListener {
                popupListener.onRemoveClick(participant)
                dismiss()
            }
        }
    }

    override fun initViews() {
        contentView?.run {
            outOfMeetingView = findViewById(R.id.out_of_meeting)
            forbidListenerView = findViewById(R.id.forbid_listener)
            findViewById<TextView>(R.id.close_sharing)
            closeShareLayout = findViewById(R.id.layout_close_share)
            speechView = findViewById(R.id.tv_speech)
            transferView = findViewById(R.id.tv_transfer)
            transferLayout = findViewById(R.id.layout_transfer)
            speechLayout = findViewById(R.id.layout_speech)
            forbidListenerLayout = findViewById(R.id.layout_forbid_listener)
        }
    }

    /**
     * The toggle methods get the requested new state, while the share, hang-up, call-again and
     * remove methods get the participant this popup was built for.
     */
    interface MemberPopupListener {
        fun onAudioToggle(forbidListener: Boolean)
        fun onCloseShareClick(participant: SudiParticipant?)
        fun onHangUpClick(participant: SudiParticipant?)
        fun onSpeakToggle(isSpeak: Boolean)
        fun onCallAgainClick(participant: SudiParticipant?)
        fun onTransferClick()
        fun onRemoveClick(participant: SudiParticipant?)
    }
}
