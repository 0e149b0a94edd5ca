package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.os.SystemClock
import android.widget.Chronometer
import app.common.KeyValueStore
import app.meeting.room.callbacks.MeetingRoomView
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.rtc.RtcEngine
import app.alvovik.model.VideoViewHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiSwitch
import com.alvovik.rtcengine.entity.SudiStream
import support.common.callback.LifecycleListener

/**
 * 会议作为参与者的Activity
 */
@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity : BaseActivity(),
    MeetingRoomView,
    RoomStateCallback,
    LifecycleListener,
    ItemMoveListener {

    /**
     * Applied to the user's own view when it is created.
     */
    var isScreenSharing = false
    // 当前用户的账号
    lateinit var currentStreamId: String
    // 自己主流的视频 View
    var currentVideoView: VideoItemModeView? = null
    var autoRotate = false
    lateinit var animator: ObjectAnimator
    // 会议计时器显示的时长文本
    var userName: String? = null

    /**
     * Builds a view for a stream only when the rostrum has none with that stream id, applies its
     * audio and video state, then starts playback or rebinds the canvas. An existing view is left
     * as is.
     */
    override fun updateVideoMode(videoItemInfo: VideoItemModeInfo, mode: Int) {
        // 当前参与者的流 ID
        val streamId = videoItemInfo.participantInfo.streamId

        var videoItemModeView: VideoItemModeView? = null

        // 记录当前状态
        AppLogger.getInstance().log("$TAG: createItemView : streamId = $streamId View = $videoItemModeView", AppLogger.LogLevel.INFO)
        // 在屏幕中寻找该视频view
        val videoItemModeViewTemp = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)

        if (videoItemModeViewTemp == null) {
            // 创建一个新的视频 view
            videoItemModeView = VideoItemModeView(this, videoItemInfo.participantInfo.streamId)
            // 设置视频流
            videoItemModeView.setData(videoItemInfo)
            // 如果是我自己的话 使用本地的音视频状态
            if (videoItemInfo.participantInfo.account == currentStreamId) {
                val presenter = presenter as MeetingRoomAsPartPresenter?
                if (presenter != null) {
                    videoItemModeView.setVideoStatus(presenter.videoEnabled)
                }
                if (presenter != null) {
                    videoItemModeView.setAudioEnable(presenter.micEnabled)
                }
                videoItemModeView.shareScreen(isScreenSharing)
                 // 如果是他人的话 使用他人的音视频状态
            } else {
                videoItemModeView.setVideoStatus(videoItemInfo.participantInfo.videoStatus)
                videoItemModeView.setAudioEnable(videoItemInfo.participantInfo.audioInStatus)
                if (videoItemInfo.participantInfo?.account != currentStreamId) {
                    videoItemModeView.setVoiceStatus(videoItemInfo.participantInfo?.isVoiceMode)
                }
            }
            // 给当前视频view area 设置交换view动画名字
            videoItemModeView.transitionName = videoItemInfo.participantInfo.streamId
            // 他人开启视频且尚未拉流时 显示 loading
            if (videoItemInfo.participantInfo.account != currentStreamId) {
                // Loading shows only for a remote stream with video on that has not been pulled
                // yet. updateStreamState hides it once the player reports RUNNING.
                if (videoItemInfo.participantInfo.videoStatus) {
                    val presenter = presenter as MeetingRoomAsPartPresenter?
                    val contains = presenter?.pulledStreams?.contains(videoItemModeView.getVideoItemInfo()?.participantInfo)
                    if (!contains!!) {
                        videoItemModeView.switchToLoading()
                    }
                }
            }
            // 将新的视频 view 添加到视频区域中
            findViewById<VideoPagerModeLayout>(R.id.test_layout).addRostrumVideo(videoItemModeView)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()
            // 记录当前状态
            AppLogger.getInstance().log("$TAG: createItemView success : streamId = $streamId View = ${videoItemModeView.videoTextureView}", AppLogger.LogLevel.INFO)

            if (videoItemModeView.getVideoItemInfo()?.participantInfo?.account == currentStreamId) {
                // 自己的主流 view
                if (videoItemModeView.getVideoItemInfo()?.participantInfo?.streamType == SudiStreamType.MAIN) {
                    // currentVideoView is set only for the user's own main stream, never for a
                    // share stream.
                    currentVideoView = videoItemModeView
                    // Mirroring follows the stored "my_video_mirror" setting (default true) only
                    // when autoRotate is on. Otherwise it is always off.
                    if (autoRotate) {
                        videoItemModeView.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                    } else {
                        videoItemModeView.videoTextureView.setMirror(false)
                    }
                    val presenter = presenter as MeetingRoomAsPartPresenter?
                    presenter?.loadParticipantStreams(VideoViewHolder(videoItemModeView.videoTextureView))
                }
            } else {
                // 他人的 view：未拉过的流开始拉流，已拉过的流重新绑定画布
                val presenter = presenter as MeetingRoomAsPartPresenter?
                if (presenter != null) {
                    val viewHolder = VideoViewHolder(videoItemModeView.videoTextureView)
                    val stream = videoItemModeView.getVideoItemInfo()?.participantInfo
                    // pulledStreams keeps a stream from being played twice. A stream that was
                    // already pulled only gets its canvas moved to this new texture view.
                    if (stream != null && !presenter.pulledStreams.contains(stream)) {
                        // Share streams skip prepareStream but are still played below.
                        if (stream.streamType != SudiStreamType.SHARE) {
                            presenter.prepareStream(stream)
                        }
                        AppLogger.getInstance().log("${presenter.TAG}: 拉音频和视频流 $stream 当前线程：${Thread.currentThread().name}", AppLogger.LogLevel.INFO)
                        RtcEngine.instance.playStream(stream.streamId, viewHolder, SudiDeviceState.OPEN, SudiDeviceState.OPEN)
                        // Recorded after playStream, so the next view built for this stream takes
                        // the rebind branch.
                        presenter.pulledStreams.add(stream)
                    } else if (stream != null) {
                        presenter.updateStreams(1, listOf(stream), 1)
                        RtcEngine.instance.setPlayCanvas(stream.streamId, viewHolder)
                    }
                }
            }
        } else if (videoItemInfo.participantInfo.account == currentStreamId) {
            if (videoItemInfo.participantInfo?.streamType == SudiStreamType.MAIN) {
                showToast(streamId)
            }
        }
    }

    override fun updateStreamSwitch(sudiStream: SudiStream, ss: SudiSwitch?) {
        // Only remote views follow the voice switch. The user's own view is left unchanged here.
        if (sudiStream.account != currentStreamId) {
            // 如果是他人的话
            // 修改对应的view里的 ss 状态
            val videoItemModeView = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(sudiStream.streamId)
            // A null switch counts as off.
            videoItemModeView?.setVoiceStatus(ss == SudiSwitch.ON)
        }
    }

    override fun addStream(it: SudiStream) {
       val streamId : String = it.streamId
        // 记录当前状态
        AppLogger.getInstance().log("$TAG: removeItemView : streamId = $streamId View = ${findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView}", AppLogger.LogLevel.INFO)
        // Nothing happens when no view holds this stream id.
        if(findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId) != null) {
            // 记录当前状态
            AppLogger.getInstance().log("$TAG: removeItemView success : streamId = $streamId View = ${findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView}", AppLogger.LogLevel.INFO)
            // 取消视频 view 的渲染画布
            val presenter = presenter as MeetingRoomAsPartPresenter?
            if (presenter != null) {
                val viewHolder = VideoViewHolder(findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView)
                AppLogger.getInstance().log("${presenter.TAG}: cancelCanvas : sudiStream = ${it.streamId}", AppLogger.LogLevel.INFO)
                // The order is: unbind the engine canvas, release the texture, then remove the
                // view from the layout.
                RtcEngine.instance.cancelCanvas(it.streamId, viewHolder)
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView?.release()
            // 从视频区域中移除参与者的视频 view
            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeRostrumVideo(streamId)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()
        }
    }

    /**
     * A null stream applies the change to every rostrum and normal view. Otherwise both lists are
     * searched, since a stream's view may sit in either.
     */
    override fun updateStreamView(stream: SudiStream?, type: Int, status: Boolean) {
        if (stream != null) {
            val streamId = stream.streamId
            AppLogger.getInstance().log("$TAG: notifyItemViewOnly : streamId = $streamId type = $type status = $status", AppLogger.LogLevel.INFO)
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId) != null) {
                // 记录当前状态
                AppLogger.getInstance().log("$TAG: notifyItemViewOnly success : streamId = $streamId type = $type status = $status", AppLogger.LogLevel.INFO)
                // 找到对应的视频
                val videoItemModeView: VideoItemModeView? = findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
                // type 1 sets video, type 2 sets audio, and any other value changes nothing.
                when (type) {
                    // 如果是视频状态
                    1 -> {
                        videoItemModeView?.setVideoStatus(status)
                    }

                    // 如果是音频状态
                    2 -> {
                        videoItemModeView?.setAudioEnable(status)
                    }
                }
            }
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId) != null) {
                // 记录当前状态
                AppLogger.getInstance().log("$TAG: notifyItemViewOnly success : streamId = $streamId type = $type status = $status", AppLogger.LogLevel.INFO)
                // 找到对应的视频
                val videoItemModeView: VideoItemModeView? = findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                when (type) {
                    // 如果是视频状态
                    1 -> {
                        videoItemModeView?.setVideoStatus(status)
                    }

                    // 如果是音频状态
                    2 -> {
                        videoItemModeView?.setAudioEnable(status)
                    }
                }
            }
        } else {
            // 对所有视频 view 生效
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos() != null) {
                for (videoItemModeView in findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()!!) {
                    when (type) {
                        // 如果是视频状态
                        1 -> {
                            videoItemModeView?.setVideoStatus(status)
                        }

                        // 如果是音频状态
                        2 -> {
                            videoItemModeView?.setAudioEnable(status)
                        }
                    }
                }
            }
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos() != null) {
                for (videoItemModeView in findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()!!) {
                    when (type) {
                        // 如果是视频状态
                        1 -> {
                            videoItemModeView?.setVideoStatus(status)
                        }

                        // 如果是音频状态
                        2 -> {
                            videoItemModeView?.setAudioEnable(status)
                        }
                    }
                }
            }
        }
    }

    override fun updateStreamState(stream: SudiStream, state: SudiStreamState, errorCode: SudiErrorCode) {
        AppLogger.getInstance()
            .log("$TAG: onPlayerStateUpdate : streamId = ${stream.streamId} state = $state errorCode = $errorCode", AppLogger.LogLevel.INFO)
        val streamId = stream.streamId
        // 获取对应的 item
        val videoItemModeView: VideoItemModeView? =
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
        // Player state reaches rostrum views only. Every state is forwarded, but only RUNNING
        // clears the loading shown while a stream is pulled.
        if (videoItemModeView != null) {
            AppLogger.getInstance()
                .log("$TAG: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode", AppLogger.LogLevel.INFO)
            // 获取对应的 item
            val videoItemModeView: VideoItemModeView? =
                findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
            // 关闭loading
            if (state == SudiStreamState.RUNNING) {
                videoItemModeView?.hideLoading()
            }
            videoItemModeView?.setPullStreamState(state)
        }
    }


    override fun setCallDuration(duration: Long) {
        // Backdating the base by duration makes the clock resume from the time already spent
        // instead of zero. duration must be in milliseconds on the elapsedRealtime clock.
        findViewById<Chronometer>(R.id.meeting_time).base = SystemClock.elapsedRealtime() - duration
        findViewById<Chronometer>(R.id.meeting_time).start()
        // Each call replaces the previous tick listener, so only one listener updates the text at
        // a time.
        findViewById<Chronometer>(R.id.meeting_time)
            .onChronometerTickListener = Chronometer.OnChronometerTickListener { chronometer ->
            AppLogger.getInstance()
                .log(" $TAG  Chronometer ticking", AppLogger.LogLevel.DEBUG)
            val time = SystemClock.elapsedRealtime() - chronometer.base
            // Below one hour the Chronometer text is MM:SS, so "00:" supplies the hour field, e.g.
            // 125000 ms shows "00:02:05". From one to ten hours it is H:MM:SS, and a single "0"
            // pads the hour, e.g. 3725000 ms shows "01:02:05".
            if (time > 3600000L && time < 36000000L) {
                chronometer.format = "0%s"
            } else {
                chronometer.format = "00:%s"
            }
            // userName takes the formatted duration text on every tick.
            userName = chronometer.text.toString()
        }
    }


}
