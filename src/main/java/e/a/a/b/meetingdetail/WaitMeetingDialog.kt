/*
 * Dialog fragment shown while waiting for an appointed meeting, with options to urge, cancel or
 * pick another room. The appointment travels in the arguments bundle, and appointRoomInfo reads it
 * back on each access. Tapping urge calls hurryUp. If the conference no longer exists,
 * roomNotExistCallback fires and the dialog closes. Otherwise the result is toasted and a
 * 60-second countdown greys out and relabels the button. Cancel and change-room both stop that
 * countdown and dismiss the dialog, and change-room first opens the room selection screen for a
 * result.
 */
package e.a.a.b.meetingdetail

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import app.dialog2.BaseDialogFragment
import app.common.ToastUtil
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode

/**
 * 等待会议dialog
 */
class WaitMeetingDialog() : BaseDialogFragment() {

    /**
     * Fragments keep a no-argument constructor, so the appointment is stored in arguments rather
     * than in a field.
     */
    constructor(appointRoomInfo: JNIAppointRoomInfo?) : this() {
        arguments = Bundle().apply { putSerializable("appointRoomInfo", appointRoomInfo) }
    }

    val appointRoomInfo: JNIAppointRoomInfo?
        get() = arguments?.getSerializable("appointRoomInfo") as JNIAppointRoomInfo?

    var countDownTimer: CountDownTimer? = null
    /**
     * Set by the host; it is invoked only when hurryUp reports CONFERENCE_NOT_EXIST, just before
     * dismiss.
     */
    var roomNotExistCallback: (() -> Unit)? = null

    override val layoutId: Int get() {
        return R.layout.dialog_wait_meeting
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick and onFinish, both of which call requireView.
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_urge).setOnClickListener {
            val ret = JNISudiNetProtocol.hurryUp(appointRoomInfo?.roomInfo?.roomId, appointRoomInfo?.ruid)
            if (ret == SudiErrorCode.CONFERENCE_NOT_EXIST.value()) {
                roomNotExistCallback?.invoke()
                dismiss()
                return@setOnClickListener
            }
            ToastUtil.showToast(RtcEngine.getInstance().codeToMessage(ret))

            // CountDownTimer delivers a tick at start, so the button becomes unclickable right
            // away. A remaining time of 59400 ms shows 59S because the integer division truncates.
            countDownTimer = object :CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    requireView().findViewById<TextView>(R.id.tv_urge).isClickable = false
                    requireView().findViewById<TextView>(R.id.tv_urge).setTextColor(requireContext().getColor(R.color.color_9595A7))
                    if (millisUntilFinished > 0) {
                        requireView().findViewById<TextView>(R.id.tv_urge).text = "${getString(R.string.meeting_str_urge)} (${(millisUntilFinished / 1000).toInt()}S)"
                    }
                }

                // Restores the clickable state, the original color and the plain label.
                override fun onFinish() {
                    requireView().findViewById<TextView>(R.id.tv_urge).isClickable = true
                    requireView().findViewById<TextView>(R.id.tv_urge).setTextColor(requireContext().getColor(R.color.color_3b5bea))
                    requireView().findViewById<TextView>(R.id.tv_urge).text = getString(R.string.meeting_str_urge)
                }
            }
            countDownTimer?.start()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(WaitDialogClickListener(0, this))
        requireView().findViewById<TextView>(R.id.tv_change_room).setOnClickListener(WaitDialogClickListener(1, this))
    }

    /**
     * type 0 closes the dialog and 1 opens room selection; both stop the countdown and re-enable
     * urge first, and any other value does nothing.
     */
    class WaitDialogClickListener(private val type: Int, private val dialog: WaitMeetingDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    dialog.countDownTimer?.cancel()
                    dialog.requireView().findViewById<TextView>(R.id.tv_urge).isClickable = true
                    dialog.dismiss()
                }
                //更改会议
                1 -> {
                    dialog.countDownTimer?.cancel()
                    dialog.requireView().findViewById<TextView>(R.id.tv_urge).isClickable = true
                    // The request code 1000 result goes back to the host activity, not to this
                    // dialog.
                    ARouter.getInstance().build("/meet/SelectConstantMeetingNumActivity")
                        .withSerializable("meeting_roomifo", dialog.appointRoomInfo)
                        .navigation(dialog.requireActivity(), 1000)
                    dialog.dismiss()
                }
            }
        }
    }
}
