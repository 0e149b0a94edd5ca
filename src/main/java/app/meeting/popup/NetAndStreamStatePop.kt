package app.meeting.popup

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ScreenUtil
import app.common.KeyValueStore
import app.common.NotchUtils
import app.common.traffic.TrafficStatsHelper
import app.meeting.gesture.ToastHolder
import app.meeting.playstream.PlayInfoAdapter
import app.meeting.playstream.PlayStreamQualityInfo
import app.rtc.RtcEngine
import app.alvovik.model.PlayStreamQuality

import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality

import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.eventmsg.room.webrtc.PlayStreamQualityUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.PublishStreamQualityUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStreamUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.StreamStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R

import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import java.text.DecimalFormat

//网络和音视频流的状态弹窗
class NetAndStreamStatePop(context: Context, roomId: String) : BasePopup(context, R.layout.popup_meeting_net_stream_state) {
    var participantList: RecyclerView? = null
    var delayView: TextView? = null
    var uploadSpeedView: TextView? = null
    var downloadSpeedView: TextView? = null
    var connectTypeView: TextView? = null
    var streamAdapter: PlayInfoAdapter? = null
    var onStreamChanged: (() -> Unit)? = null

    //谁正在推流 存在则不是null
    var shareStream : SudiStream? = null
    var mainStream : SudiStream? = null
    var loginAccount = ""
    var uploadSpeedText = ""
    var downloadSpeedText = ""
    var playerInfoMap: LinkedHashMap<String, PlayStreamQualityInfo> = LinkedHashMap()
    var shareQualityLevel = SudiStreamQualityLevel.GOOD
    var mainQualityLevel = SudiStreamQualityLevel.GOOD

    var speedFormat =  DecimalFormat(".##")
    // 网络统计相关变量
    var tickCount = 0L
    var startDownloadBytes = 0L
    var startUploadBytes = 0L
    var lastDownloadBytes = 0L
    var lastUploadBytes = 0L
    var lastPingDelay = -1L
    var slowPingCount = 0
    var pingCount = 0
    private var pingResult = ""
    var roomId = ""
    var showAll = false
    val handler = Handler()
    var tag: String = NetAndStreamStatePop::class.java.simpleName

    override fun initContentView(rootView: View?) {
        //兼容全面屏
        context.let {
            if (it is AppCompatActivity) {
                if (NotchUtils.hasNotch(it)) {
                    val resourceId: Int
                    var statusBarHeight = 0
                    resourceId = it.resources.getIdentifier(
                        "status_bar_height",
                        "dimen",
                        "android"
                    )
                    if (resourceId > 0) {
                        statusBarHeight = it.resources.getDimensionPixelSize(resourceId)
                    }
                    // The status bar height is applied as left padding, so on notched screens the
                    // content is pushed clear of the cutout edge while the other paddings are
                    // kept.
                    rootView?.setPadding(statusBarHeight, rootView.paddingTop, rootView.paddingRight, rootView.paddingBottom)
                }
            }
        }
        rootView?.apply {
            participantList = findViewById(R.id.rv_participant_stream)
            delayView = findViewById(R.id.tv_delay_milli_second)
            uploadSpeedView = findViewById(R.id.tv_upload_speed)
            downloadSpeedView = findViewById(R.id.tv_download_speed)
            connectTypeView = findViewById(R.id.tv_connect_type_value)
        }
        loginAccount = KeyValueStore.instance.getString("login_account", "")
        //流质量更新
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onPlayStreamQualityUpdate().observeForever(playStreamListener)
        //推流质量更新
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onPublishStreamQualityUpdate().observeForever(publishStreamListener)
        //流监听
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onRoomStreamUpdate().observeForever(roomStreamListener)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onStreamStateUpdate().observeForever(streamStateListener)

        // Pending posts are cleared first so that calling init again leaves only one
        // refreshRunnable queued.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(refreshRunnable, 1000)
    }
    /**
     * Own main stream first, then the others in the map's insertion order. The adapter and layout
     * manager are created on the first call only; later calls swap the items.
     */
    fun updatePlayerList(listOfPlayerInfo : LinkedHashMap<String, PlayStreamQualityInfo>){
        val playStreamQualityInfoList =  listOfPlayerInfo.values.toList()
        // 分离自己和其他人的流
        val myQualityInfo = playStreamQualityInfoList.find { it.streamId == mainStream?.streamId}
        val otherQualityInfoList = playStreamQualityInfoList.filterNot { it.streamId == mainStream?.streamId }
        //自己的流放在最前面
        val finalList = ArrayList<PlayStreamQualityInfo>()
        myQualityInfo?.let { finalList.add(it) }
        finalList.addAll(otherQualityInfoList)

        if (streamAdapter == null) {
            streamAdapter = PlayInfoAdapter(context, finalList, mainStream?.streamId ?: "")
            participantList?.apply {
                layoutManager = LinearLayoutManager(this@NetAndStreamStatePop.context)
                adapter = streamAdapter
            }
        } else {
            streamAdapter.let { adapter ->
                adapter?.setItems(finalList)
                adapter?.notifyDataSetChanged()
            }
        }
        // Compares against loginAccount; with no share stream the null account never equals it, so
        // this is false.
        streamAdapter?.isSending = shareStream?.account == loginAccount
        streamAdapter?.setShareAccountStreamId(shareStream?.streamId ?: "")
        streamAdapter?.myStreamId = mainStream?.streamId ?: ""
    }
    var playStreamListener: Observer<PlayStreamQualityUpdateMessage> = object :
        Observer<PlayStreamQualityUpdateMessage> {
        override fun onChanged(message: PlayStreamQualityUpdateMessage) {
            val stream = message.stream
            val quality = message.quality
            AppLogger.getInstance().log(" 拉流质量回调 onPlayStreamQualityUpdate : stream = $stream quality = $quality", AppLogger.LogLevel.INFO)

            // 处理流质量更新
            if(showAll || stream.role == SudiRoomRole.HOST || stream.account == loginAccount || stream.speakStatus || stream.streamType == SudiStreamType.SHARE) {
                //硬件终端没有主流
                val isNeedUpdate = stream.terminalType == SudiTerminalType.HARD_TERMINAL &&
                        (stream.streamType == SudiStreamType.SUB || stream.streamType == SudiStreamType.SHARE) ||
                        stream.terminalType != SudiTerminalType.HARD_TERMINAL &&
                        (stream.streamType == SudiStreamType.MAIN || stream.streamType == SudiStreamType.SHARE)
                if(isNeedUpdate){
                    // An entry is kept only while frames are decoding; at 0 fps it is dropped, so
                    // stalled streams leave the list.
                    if (quality.videoDecodeFps > 0) { //需要有视频解码帧
                        playerInfoMap[stream.streamId] = PlayStreamQualityInfo(
                            stream.streamId,
                            stream.username,
                            quality
                        )
                    } else {
                        if(playerInfoMap.containsKey(stream.streamId)) {
                            playerInfoMap.remove(stream.streamId)
                        }
                    }
                }
                // The list is rebuilt for every stream passing the outer filter, even when
                // isNeedUpdate is false.
                updatePlayerList(playerInfoMap)
            }
            // Fires for every message, including ones filtered out above.
            onStreamChanged?.invoke()
        }
    }
    var publishStreamListener: Observer<PublishStreamQualityUpdateMessage> = object : Observer<PublishStreamQualityUpdateMessage> {
        override fun onChanged(message: PublishStreamQualityUpdateMessage) {
            val stream = message.stream
            val quality = message.quality
            AppLogger.getInstance().log(" 推流质量回调 onPlayStreamQualityUpdate : stream = $stream quality = $quality", AppLogger.LogLevel.INFO)
            //将PublishStreamQuality 转为PlayStreamQuality
            val playQuality = PlayStreamQuality().also {
                it.videoHeight = quality.videoHeight
                it.videoWidth = quality.videoWidth
                it.videoBitrateKbps = quality.videoBitrateKbps
                it.videoPacketLostRate = quality.videoPacketLostRate
                // Send fps goes into videoDecodeFps so the same > 0 rule and the same adapter
                // field serve published streams.
                it.videoDecodeFps = quality.videoSendFps
                it.level = quality.level
            }
            val newPlayerQualityInfo = PlayStreamQualityInfo(stream.streamId, stream.username, playQuality)

            if (playQuality.videoDecodeFps > 0) {
                // Published streams share playerInfoMap with played ones, keyed by streamId, so a
                // matching id overwrites the other entry.
                playerInfoMap.put(stream.streamId, newPlayerQualityInfo)
            } else {
                if(playerInfoMap.containsKey(stream.streamId)) {
                    playerInfoMap.remove(stream.streamId)
                }
            }

            // Any non-SHARE published stream updates mainQualityLevel.
            if(stream.streamType == SudiStreamType.SHARE){
                shareQualityLevel = quality.level
            } else {
                mainQualityLevel = quality.level
            }
            updatePlayerList(playerInfoMap  )
            onStreamChanged?.invoke()
        }
    }
    val roomStreamListener: Observer<RoomStreamUpdateMessage> = object : Observer<RoomStreamUpdateMessage> {
        override fun onChanged(message: RoomStreamUpdateMessage) {
            val roomId = message.roomId
            val updateType = message.updateType
            val streamList  = message.streamList
            if(updateType == SudiUpdateType.ADD && streamList.size > 0){
            }
            else if(updateType == SudiUpdateType.DELETE && streamList.size > 0){
                streamList.forEach {
                    // Only the map changes here; the visible list reflects the removal on the next
                    // quality update.
                    playerInfoMap.remove(it.streamId)
                }
            }
        }
    }
    val streamStateListener: Observer<StreamStateUpdateMessage> = object : Observer<StreamStateUpdateMessage> {
        override fun onChanged(message: StreamStateUpdateMessage?) {
            // A null message or stream matches neither check. shareStream and mainStream are only
            // replaced, never cleared, here.
            val stream = message?.stream
            if (stream?.streamType == SudiStreamType.SHARE) {
                shareStream = stream
            }
            if(stream?.account == loginAccount && stream?.streamType == SudiStreamType.MAIN) {
                mainStream = stream
            }
        }
    }

    var refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            val popupContext = this@NetAndStreamStatePop.context
            // Without a context the traffic figures are skipped, but the ping display below still
            // runs.
            if (popupContext != null) {
                // 更新网络状态
                var totalMB = 0f
                var uploadMB = 0f
                // 0 marks "not sampled yet", so the baseline is taken on the first tick and the
                // totals count from then.
                if (startDownloadBytes == 0L) {
                    startDownloadBytes = TrafficStatsHelper.getTotalDownloadBytes(popupContext, ScreenUtil.getAppUid(popupContext))
                }
                totalMB = (TrafficStatsHelper.getTotalDownloadBytes(popupContext, ScreenUtil.getAppUid(popupContext)) - startDownloadBytes).toFloat()
                // Scales the byte count to the largest unit it exceeds, e.g. 5,242,880 bytes >
                // 1,048,576 gives 5.0. The unit chosen is not kept alongside the value.
                if (totalMB > 1048576 * 1024) {
                    totalMB /= (1048576 * 1024).toFloat()
                } else if (totalMB > 1024 * 1024) {
                    totalMB /= (1024 * 1024).toFloat()
                } else if (totalMB > 1024) {
                    totalMB /= 1024.0f
                }
                if (startUploadBytes == 0L) {
                    startUploadBytes = TrafficStatsHelper.getTotalUploadBytes(popupContext, ScreenUtil.getAppUid(popupContext))
                }
                uploadMB = (TrafficStatsHelper.getTotalUploadBytes(popupContext, ScreenUtil.getAppUid(popupContext)) - startUploadBytes).toFloat()
                if (uploadMB > 1048576 * 1024) {
                    uploadMB /= (1048576 * 1024).toFloat()
                } else if (uploadMB > 1024 * 1024) {
                    uploadMB /= (1024 * 1024).toFloat()
                } else if (uploadMB > 1024) {
                    uploadMB /= 1024.0f
                }

                // 计算本次间隔的总流量
                if (lastDownloadBytes == 0L) {
                    lastDownloadBytes = startDownloadBytes
                }
                if (lastUploadBytes == 0L) {
                    lastUploadBytes = startUploadBytes
                }
                var totalDownloadBytes = (TrafficStatsHelper.getTotalDownloadBytes(popupContext, ScreenUtil.getAppUid(popupContext)) - lastDownloadBytes).toFloat()
                var totalUploadBytes = (TrafficStatsHelper.getTotalUploadBytes(popupContext, ScreenUtil.getAppUid(popupContext)) - lastUploadBytes).toFloat()

                // 计算速度
                var downloadBps = totalDownloadBytes / 1024 * 8
                var uploadBps = totalUploadBytes / 1024 * 8

                // ".##" gives at most two decimals and no leading zero, e.g. 0.5 formats as ".5".
                var download = speedFormat.format(downloadBps) + " kbps"
                var upload = speedFormat.format(uploadBps) + " kbps"

                // The strings are captured now and written to the views on the main dispatcher.
                GlobalScope.launch(block = getBandWidthTraffic(upload, download))
                uploadSpeedText = upload
                downloadSpeedText = download

                // Sampled after the speeds are computed, so the next delta counts from this point.
                lastDownloadBytes = TrafficStatsHelper.getTotalDownloadBytes(popupContext, ScreenUtil.getAppUid(popupContext))
                lastUploadBytes = TrafficStatsHelper.getTotalUploadBytes(popupContext, ScreenUtil.getAppUid(popupContext))
                tickCount++
            }

            // 检测ping值
            try {
                // Pings the host and shows the delay on the main thread.
                GlobalScope.launch(Dispatchers.Main) { this.pingServer() }
            } catch (e: Exception) {
                AppLogger.getInstance().log("$tag delayRunnable Exception:$e", AppLogger.LogLevel.ERROR)
            }
            // The room screens don't clear this handler; stop once the screen is destroyed, and
            // stop listening to the event bus then.
            if ((popupContext as? Activity)?.isDestroyed != true) handler.postDelayed(this, 1000)
            else removeObservers()
        }
    }

    /** Drops the event-bus observers that initContentView added. */
    fun removeObservers() {
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).run {
            onPlayStreamQualityUpdate().removeObserver(playStreamListener)
            onPublishStreamQualityUpdate().removeObserver(publishStreamListener)
            onRoomStreamUpdate().removeObserver(roomStreamListener)
            onStreamStateUpdate().removeObserver(streamStateListener)
        }
    }
    //更新上行和下行带宽
    /**
     * Returns a block that is run only when launched; the view updates are switched to
     * Dispatchers.Main.
     */
    private fun getBandWidthTraffic(upload:String, download:String): suspend CoroutineScope.() -> Unit
    {
        return {
            withContext(Dispatchers.Main) {
                uploadSpeedView?.text = upload
                downloadSpeedView?.text = download
            }
        }
    }
    /**
     * 检测ping值
     */
    suspend fun CoroutineScope.pingServer() {
        // Runs the ping on the IO dispatcher; the views are updated after await, so the calling
        // scope must be on the main thread.
        pingResult = async(Dispatchers.IO) {
            // The proxy address is used only when the proxy key exists and the address is not
            // blank; otherwise sp_host is used.
            val host = if (KeyValueStore.instance
                    .containsKey("is_proxy_open")
            ) {
                var proxyAddress = KeyValueStore.instance
                    .getString("proxy_address", "")
                if (proxyAddress.isNullOrBlank()) {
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
        // An empty ping result keeps the previous delay, which starts at -1.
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
            slowPingCount++
        }
        // Counts every ping since the last toast, so it is never below slowPingCount.
        pingCount++
        //延迟过高的次数每累计5次，提示使用语音模式
        if (slowPingCount > 0 && slowPingCount % 5 == 0 && pingCount >= 5) {
            pingCount = 0
            slowPingCount = 0
            // The toast is built once in ToastHolder and reused after that.
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast(context.applicationContext)
                val toastView = LayoutInflater.from(context.applicationContext)
                    .inflate(R.layout.layout_voice_mode_toast, null)
                toastView?.let {
                    val tvMsg = toastView.findViewById<TextView>(R.id.tv_msg)
                    tvMsg?.text = "当前网络较差，建议使用语音模式"
                }
                ToastHolder.toast?.apply {
                    setDuration(Toast.LENGTH_SHORT)
                    setView(toastView)
                }
            }
            ToastHolder.toast?.show()
        }
    }

    fun uploadMeetingQuality(
        cameraStreamQuality: JNIStreamQuality?,
        shareStreamQuality: JNIStreamQuality?
    ) {
        val networkQuality = JNINetworkQuality().apply {
            delay = lastPingDelay.toInt()
            uploadBandwidth = uploadSpeedText
            downloadBandwidth = downloadSpeedText
        }
        // Null stream qualities are skipped, so the list may be empty.
        val list = ArrayList<JNIStreamQuality>()
        cameraStreamQuality?.run { list.add(this) }
        shareStreamQuality?.run { list.add(this) }
        RtcEngine.getInstance().uploadMeetingQuality(networkQuality, list)
    }
}
