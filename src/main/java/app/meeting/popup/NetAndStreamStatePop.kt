package app.meeting.popup

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.common.KeyValueStore
import app.meeting.gesture.ToastHolder
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

//网络和音视频流的状态弹窗
class NetAndStreamStatePop {
    private lateinit var context: Context

    private var downloadSpeedText = ""
    private var uploadSpeedText = ""
    private var downloadSpeedView: TextView? = null
    private var uploadSpeedView: TextView? = null
    private var connectTypeView: TextView? = null
    private var delayView: TextView? = null

    private var pingResult = ""
    private var handler = Handler()
    private var refreshRunnable = Runnable {}
    private var lastPingDelay: Long = 0
    private var retryCount = 0
    private var errorCount = 0

    suspend fun CoroutineScope.pingServer() {
        // Runs the ping on the IO dispatcher; the views are updated after await, so the calling
        // scope must be on the main thread.
        pingResult = async(Dispatchers.IO) {
            // The proxy address is used only when the proxy key exists and the address is not
            // blank; otherwise sp_host is used.
            val host = if (KeyValueStore.instance
                    .containsKey("is_proxy_open")
            ) {
                var str = KeyValueStore.instance
                    .getString("proxy_address", "")
                if (str.isNullOrBlank()) {
                    KeyValueStore.instance
                        .getString("sp_host", "meeting.example")
                } else {
                    KeyValueStore.instance
                        .getString("proxy_address", "")
                }

            } else {
                KeyValueStore.instance
                    .getString("sp_host", "meeting.example")
            }
            NetWorkUtil.pingHost(host)
        }.await()
        connectTypeView?.text = NetWorkUtil.describeNetworkType(
            NetWorkUtil.getDetailedNetworkType(context)
        )
        // An empty ping result keeps the previous delay, which starts at 0.
        if (!TextUtils.isEmpty(pingResult)) {
            lastPingDelay = pingResult.toLong()
        }
        // Delays under 200 ms show green; 200 ms and above show red and count as slow.
        if (lastPingDelay < 200) {
            delayView?.setTextColor(context.resources.getColor(R.color.green))
        } else {
            delayView?.setTextColor(context.resources.getColor(R.color.red))
        }
        delayView?.text = lastPingDelay.toString() + "ms"
        if (lastPingDelay >= 200) {
            retryCount++
        }
        // Counts every ping since the last toast, so it is never below retryCount.
        errorCount++
        //延迟过高的次数每累计5次，提示使用语音模式
        if (retryCount > 0 && retryCount % 5 == 0 && errorCount >= 5) {
            errorCount = 0
            retryCount = 0
            // The toast is built once in ToastHolder and reused after that.
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast(context)
                val inflate = LayoutInflater.from(context)
                    .inflate(R.layout.layout_voice_mode_toast, null)
                inflate?.let {
                    val tvMsg = inflate.findViewById<TextView>(R.id.tv_msg)
                    tvMsg?.text = "当前网络较差，建议使用语音模式"
                }
                ToastHolder.toast?.apply {
                    setDuration(Toast.LENGTH_SHORT)
                    setView(inflate)
                }
            }
            ToastHolder.toast?.show()
        }
    }

    //更新上行和下行带宽
    fun getBandWidthTraffic(trafficSend: String, receivedTrafficSend: String) {
        uploadSpeedText = trafficSend
        downloadSpeedText = receivedTrafficSend
        downloadSpeedView?.text = trafficSend
        uploadSpeedView?.text = receivedTrafficSend
        // Cancels any pending refresh, so only one is queued, one second after the latest update.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(refreshRunnable, 1000)
    }

    fun uploadMeetingQuality(
        cameraStreamQuality: JNIStreamQuality?,
        shareStreamQuality: JNIStreamQuality?
    ) {
        val networkQuality = JNINetworkQuality().apply {
            delay = delay
            uploadBandwidth = uploadSpeedText
            downloadBandwidth = downloadSpeedText
        }
        // Null stream qualities are skipped, so the list may be empty.
        val list = ArrayList<JNIStreamQuality>()
        cameraStreamQuality?.run { list.add(this) }
        shareStreamQuality?.run { list.add(this) }
        RtcEngine.instance.uploadMeetingQuality(networkQuality, list)
    }
}
