/*
 * Samples network latency about once a second and shows it in the activity's delay label and the
 * presenter's delay text. Each run starts an asynchronous ping whose string result goes into
 * delayRef, then parses whatever delayRef holds at that moment into delayMs. Counters on the
 * activity track slow samples and raise a voice-mode hint toast, and the run then reschedules
 * itself on activity.delayHandler.
 */
package com.ralterio.meeting.meeting.room.mode

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.common.KeyValueStore
import app.meeting.gesture.ToastHolder
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DelayRunnable(
    private val activity: MeetingAsParticipantActivity,
    private val delayRef: Ref.ObjectRef<String>
) : Runnable {
    override fun run() {
        try {
            // The result lands in delayRef asynchronously and is read on a later run
            GlobalScope.launch {
                val deferredDelay = async {
                    // The proxy address is used whenever the "is_proxy_open" key exists, whatever
                    // its stored value; otherwise sp_host with its default.
                    val host = if (KeyValueStore.instance.containsKey("is_proxy_open")) {
                        KeyValueStore.instance.getString("proxy_address", "")
                    } else {
                        KeyValueStore.instance.getString("sp_host", "rtc-server.example")
                    }
                    NetWorkUtil.pingHost(host)
                }
                delayRef.element = deferredDelay.await()
            }

            // An empty result keeps the previous delayMs.
            if (!TextUtils.isEmpty(delayRef.element)) {
                // A non-numeric result throws NumberFormatException, which the catch below logs.
                activity.delayMs = delayRef.element.toLong()
                activity.presenter?.delayText = "${activity.delayMs}ms"
            }

            if (activity.binding != null) {
                // 199 ms shows green, 200 ms or more shows red.
                if (activity.delayMs < 200) {
                    activity.binding?.delayView?.setTextColor(activity.getResources().getColor(R.color.green))
                } else {
                    activity.binding?.delayView?.setTextColor(activity.getResources().getColor(R.color.red))
                }
                activity.binding?.delayView?.setText("${activity.delayMs}ms")
            }

            // slowPingCount counts samples of 200 ms or more; pingCount counts every run
            // since the last reset.
            if (activity.delayMs >= 200) {
                activity.slowPingCount++
            }
            activity.pingCount++
            if (activity.slowPingCount > 0 && activity.slowPingCount % 5 == 0 && activity.pingCount >= 5) {
                // Both counters rise together and reset together, so slowPingCount never exceeds
                // pingCount; for samples 150, 250, 250, 250, 250, 250 the sixth run reaches slow 5
                // and ping 6, shows the toast and zeroes both.
                activity.pingCount = 0
                activity.slowPingCount = 0
                // The toast and its inflated view are created once and cached in ToastHolder for
                // later warnings.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast(activity.applicationContext)
                    val view = LayoutInflater.from(activity.applicationContext).inflate(R.layout.layout_voice_mode_toast, null)
                    if (null != view) {
                        val mTv = view.findViewById<TextView>(R.id.tv_msg)
                        mTv?.text = "当前网络较差，建议使用语音模式"
                    }
                    ToastHolder.toast?.duration = Toast.LENGTH_SHORT
                    ToastHolder.toast?.view = view
                }
                ToastHolder.toast?.show()
            }
        } catch (e: Exception) {
            AppLogger.getInstance().log("${activity.className} delayRunnable Exception:${e}",
                AppLogger.LogLevel.ERROR)
        }
        // Removing before posting keeps a single pending copy; this sits outside the try, so
        // sampling continues after an exception.
        activity.delayHandler.removeCallbacks(activity.delayRunnable)
        activity.delayHandler.postDelayed(activity.delayRunnable, 1000)
    }
}
