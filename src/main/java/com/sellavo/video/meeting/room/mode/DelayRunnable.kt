package com.sellavo.video.meeting.room.mode

import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.NetWorkUtil
import com.sellavo.video.meeting.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lib.app.meeting.common.util.PrefsHelper
import lib.app.meeting.room.ui.toast.ToastHolder

class DelayRunnable(
    private val activity: MeetingAsParticipantActivity,
    private val rttResult: Ref.ObjectRef<String?>
) : Runnable {
    override fun run() {
        // Use try-catch block to handle any exceptions.
        try {
            // Use GlobalScope to launch a coroutine for the ping operation.
            // The result lands in rttResult asynchronously and is read on a later run.
            GlobalScope.launch {
                val rResult = async {
                    // With the proxy flag set, the proxy address is pinged instead of the
                    // configured host.
                    val host = if (PrefsHelper.getBoolean(
                            "is_proxy_open"
                        )
                    ) PrefsHelper.getString(
                        "proxy_address",
                        ""
                    ) else PrefsHelper.getString(
                        "sp_host",
                        "conference.example"
                    )
                    NetWorkUtil.ping(host)
                }
                rttResult.element = rResult.await()
            }

            // If rttResult is not empty, set the rttMillis to the rttResult.
            if (!TextUtils.isEmpty(rttResult.element)) {
                // A non-numeric result throws here and is logged below; rttMillis then keeps its
                // previous value, as it does when no result has arrived yet.
                activity.rttMillis = rttResult.element!!.toLong()
            }

            // If netStatePopupView is not null, set the text color and text of the rttText.
            if (activity.netStatePopupView != null) {
                if (activity.rttMillis < 200) {
                    // If rttMillis is less than 200, set the text color to green.
                    activity.netStatePopupView?.rttText?.setTextColor(
                        activity.getResources().getColor(
                            R.color.green
                        )
                    )
                } else {
                    // If rttMillis is greater than or equal to 200, set the text color to red.
                    activity.netStatePopupView?.rttText?.setTextColor(
                        activity.getResources().getColor(
                            R.color.red
                        )
                    )
                }
                // Set the text of the rttText to the rttMillis.
                activity.netStatePopupView?.rttText?.setText(activity.rttMillis.toString() + "ms")
            }

            // If rttMillis is greater than or equal to 200, increase the popupWidth by 1.
            if (activity.rttMillis >= 200) {
                // popupWidth counts slow ticks (200 ms or more); fast ticks never reset it, so the
                // slow ticks need not be consecutive.
                activity.popupWidth = activity.popupWidth + 1
            }

            // Increase the popupHeight by 1.
            activity.popupHeight = activity.popupHeight + 1

            // If popupWidth is greater than 0 and popupWidth is a multiple of 5, reset the popupWidth to 0 and show a toast.
            if (activity.popupWidth > 0 && activity.popupWidth % 5 == 0) {
                // With one tick per second, the toast appears after every fifth slow tick, for
                // example on the 5th and the 10th.
                activity.popupWidth = 0
                // The toast and its view are built once and reused through ToastHolder on later
                // ticks.
                if (ToastHolder.toast == null) {
                    // Create a new toast instance.
                    ToastHolder.toast = Toast(activity)
                    // Inflate the layout for the toast view.
                    val view = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_voice_mode_toast, null)
                    // Set the text of the toast view.
                    view?.findViewById<TextView>(R.id.tv_msg)?.text =
                        "当前网络较差，建议使用语音模式"
                    // Set the duration of the toast.
                    ToastHolder.toast?.duration = Toast.LENGTH_SHORT

                    // Set the toast view.
                    ToastHolder.toast?.view = view
                }
                // Show the toast.
                ToastHolder.toast?.show()
            }
        } catch (e: Exception) {
            // Log an error if an exception occurs.
            AppLogger.getInstance().log(
                activity.tag + " delayRunnable Exception:" + e,
                AppLogger.LogLevel.ERROR
            )
        }

        // Remove any previously scheduled delayRunnable and schedule a new one after 1000ms.
        activity.handler.removeCallbacks(activity.delayRunnable)
        // This sits outside the try, so the one-second loop keeps going after a failed tick.
        // Removing first leaves at most one pending copy.
        activity.handler.postDelayed(activity.delayRunnable, 1000)
    }
}
