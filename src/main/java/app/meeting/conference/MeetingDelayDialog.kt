/*
 * Shows a dialog offering to extend the meeting or end it, with a 60-second countdown on the end
 * button. If the countdown runs out or the end button is tapped, a CLOSED close-room message is
 * posted on the LiveDataBus and the timeout callback runs. Tapping delay asks the native protocol
 * to prolong the meeting by 5, shows the result as a toast, dismisses, and then runs the delay
 * callback. The timer is cancelled whenever the view is torn down.
 */
package app.meeting.conference

import android.os.CountDownTimer
import android.widget.TextView
import app.common.ToastUtil
import app.dialog2.BaseDialogFragment
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.ralterio.meeting.base.eventmsg.room.webrtc.CloseRoomMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiRoomState

class MeetingDelayDialog:BaseDialogFragment() {
    var countDownTimer:CountDownTimer?=null
    var onDelayCallback: (() -> Unit)?= null
    var onTimeoutCallback:(()->Unit)?=null
    override val layoutId: Int get() {
        return R.layout.dialog_meeting_delayed
    }

    override fun initView() {

        // The timer starts in initView, so it only runs once the dialog's view exists. It ticks
        // once per second over 60000 ms.
        countDownTimer = object : CountDownTimer(60*1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates the remaining time, so 59400 ms shows as "(59S)".
                val second = (millisUntilFinished/1000).toInt()
                val tv = requireView().findViewById<TextView>(R.id.tv_end_meeting)
                tv.text = getString(R.string.str_close_meeting) + " (" + second + "S)"
            }
            // Expiry does not dismiss the dialog itself. Closing is left to the timeout callback
            // or to the close-room handling.
            override fun onFinish() {
                LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).closeRoom().postValue(CloseRoomMsg(SudiRoomState.CLOSED, -1))
                if (onTimeoutCallback != null){
                    onTimeoutCallback!!.invoke()
                }
            }
        }.start()

        // Manual end does the same as expiry, then cancels the timer so onFinish cannot post a
        // second close message, and dismisses.
        requireView().findViewById<TextView>(R.id.tv_end_meeting).setOnClickListener {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).closeRoom().postValue(CloseRoomMsg(SudiRoomState.CLOSED, -1))
            if (onTimeoutCallback != null){
                onTimeoutCallback!!.invoke()
            }
            countDownTimer?.cancel()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_delayed).setOnClickListener {
            countDownTimer?.cancel()
            // The native call returns a result code, which RtcEngine turns into the toast text.
            val result = JNISudiNetProtocol.prolongMeeting(5)
            ToastUtil.showToast(RtcEngine.getInstance().codeToMessage(result));
            dismiss()
            onDelayCallback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick from calling requireView after the view is gone, which
        // would throw.
        countDownTimer?.cancel()
    }
}
