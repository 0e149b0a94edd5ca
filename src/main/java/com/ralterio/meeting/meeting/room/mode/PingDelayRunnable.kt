/*
 * Measures network delay for the meeting room and reacts to it on the main thread. A ping runs on
 * the IO dispatcher, and its text result passes through the shared ref into the activity's
 * pingDelay and the presenter's mediaMode. The delay label is then recoloured and relabelled. Slow
 * samples are tallied on the activity, and a toast suggesting voice mode appears once they pile
 * up.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PingDelayRunnable(
    private val activity: MeetingRoomModeActivity,
    private val ref: Ref.ObjectRef<String>
) : Runnable {
    override fun run() {
        GlobalScope.launch(Dispatchers.Main) {
        try {
            // The ping runs in the background and is awaited before the value below is checked.
                ref.element = async(Dispatchers.IO) {
                    // The proxy address is used whenever the is_proxy_open key exists, whatever
                    // value it holds.
                    val host =
                        if (KeyValueStore.containsKey("is_proxy_open")) KeyValueStore.getString(
                            "proxy_address",
                            ""
                        ) else KeyValueStore.getString("sp_host", "meeting.example")
                    NetWorkUtil.pingHost(host)
                }.await()
            // An empty result keeps the previous pingDelay, so the label and counters below still
            // advance with the old value.
            if (!TextUtils.isEmpty(ref.element)) {
                // A non-numeric result throws here, and the catch below then skips the label and
                // counter updates.
                activity.pingDelay = ref.element.toLong()
                val meetingRoomModePresenter = activity.presenter as MeetingRoomModePresenter?
                if (meetingRoomModePresenter != null) {
                    meetingRoomModePresenter.mediaMode = activity.pingDelay.toInt()
                }
            }
            val popMananger = activity.cameraStateObserver
            if (popMananger != null) {
                // 200 ms is the same threshold the slow-ping counter uses below.
                if (activity.pingDelay < 200) {
                    popMananger.delayView?.setTextColor(activity.resources.getColor(R.color.green))
                } else {
                    popMananger.delayView?.setTextColor(activity.resources.getColor(R.color.red))
                }
                popMananger.delayView?.text = "${activity.pingDelay}ms"
            }
            if (activity.pingDelay >= 200) {
                activity.slowPingCount++
            }
            activity.pingCount++
            if (activity.slowPingCount > 0 && activity.slowPingCount % 5 == 0 && activity.pingCount >= 5) {
                activity.pingCount = 0
                activity.slowPingCount = 0
                // The toast is built once and kept in ToastHolder, so later warnings reuse the
                // same view.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast(activity)
                    ToastHolder.toast?.setView(
                        LayoutInflater.from(activity)
                            .inflate(R.layout.layout_voice_mode_toast, null)
                            ?.apply {
                                findViewById<TextView>(R.id.tv_msg)?.setText("当前网络较差，建议使用语音模式")
                            })
                    ToastHolder.toast?.setDuration(Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.show()
            }
        } catch (exception: Exception) {
            AppLogger.getInstance()
                .log("${activity.className} delayRunnable Exception:$exception", AppLogger.LogLevel.ERROR)
        }
        }
    }
}
