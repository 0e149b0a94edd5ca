package com.sellavo.video.meeting.room.mode

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import b.a.a.a.a.NetStatePopup
import b.a.a.a.a.n.ToastHelper
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.NetWorkUtil
import com.sellavo.video.meeting.R
import b.a.a.c.a.PrefsHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Runs once per second to sample network delay, colour the delay label and warn about a slow
 * network.
 */
class PingDelayRunnable(
        private val activity: MeetingRoomModeActivity,
        private val result: Ref.ObjectRef<String?>
) : Runnable {
    override fun run() {
        try {
            // launch returns at once, so the check below sees a ping result stored by an earlier
            // run, if there is one.
            GlobalScope.launch {
                result.element = async {
                    // Pings the proxy address when the proxy is on, otherwise the configured host.
                    NetWorkUtil.ping(if (PrefsHelper.instance
                                    .getBoolean("is_proxy_open")
                    ) {
                        PrefsHelper.instance
                                .getString("proxy_address", "")
                    } else {
                        PrefsHelper.instance
                                .getString("sp_host", "rtc-server.example")
                    })
                }.await()
            }
            // An empty or null result keeps the previous lastRoomTime.
            if (!TextUtils.isEmpty(result.element)) {
                activity.lastRoomTime = (result.element ?: "0").toLong()
            }
            val operate: NetStatePopup? = activity.meetingHelper
            operate?.let {
                // Under 200 ms is shown in green, and 200 ms or more in red.
                if (activity.lastRoomTime < 200) {
                    it.delayText?.setTextColor(
                            activity.resources.getColor(R.color.green)
                    )
                } else {
                    it.delayText?.setTextColor(activity.resources.getColor(R.color.red))
                }

                it.delayText?.text = "${activity.lastRoomTime}ms"
            }
            // Counts slow samples and never resets on fast ones, so five slow samples in total
            // trigger the hint.
            if (activity.lastRoomTime >= 200) {
                activity.pendingPageIndex = activity.pendingPageIndex + 1
            }
            activity.lastPageIndex = activity.lastPageIndex + 1

            // On every fifth slow sample the counter goes back to 0 and the voice-mode hint is
            // shown.
            if (activity.pendingPageIndex > 0 && activity.pendingPageIndex % 5 == 0) {
                activity.pendingPageIndex = 0
                // The toast is built once and kept in ToastHelper, and later hints reuse it.
                if (ToastHelper.toast == null) {
                    ToastHelper.toast = Toast(activity)
                    val inflate =
                            LayoutInflater.from(activity).inflate(R.layout.layout_voice_mode_toast, null)
                    inflate?.run {
                        findViewById<TextView>(R.id.tv_msg)?.text = "当前网络较差，建议使用语音模式"
                    }
                    ToastHelper.toast?.duration = Toast.LENGTH_SHORT
                    ToastHelper.toast?.view = inflate
                }
                ToastHelper.toast?.show()
            }
        } catch (e: Exception) {
            AppLogger.getInstance().log(
                    "${activity.logTag} delayRunnable Exception:$e",
                    AppLogger.LogLevel.ERROR
            )
        }
        // Rescheduling sits outside the try block, so the loop keeps going after an exception.
        // Removing first leaves only one pending copy.
        activity.handler.removeCallbacks(activity.pendingRunnable)
        activity.handler.postDelayed(activity.pendingRunnable, 1000)
    }


}
