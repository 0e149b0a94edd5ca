package com.ralterio.meeting.meeting.room.mode

import android.os.SystemClock
import android.widget.Chronometer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.AppLogger.LogLevel
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.gesture.ItemMoveListener
import app.alvovik.model.VideoViewHolder
import app.common.KeyValueStore
import meeting.room.view.RoomStateCallback
import support.common.listener.LifecycleListener

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity :
    BaseActivity(),
    MeetingRoomParticipantView,
    RoomStateCallback, LifecycleListener, ItemMoveListener {

    /**
     * Holds the local user's main-stream view, set when that view is created in changeListOrder.
     */
    var mHolder: VideoItemModeView? = null
    /**
     * While true, removing a stream leaves the normal and rostrum lists unrebuilt.
     */
    var isSharing = false
    // 会议计时器当前显示的文本
    var activityTag: String? = null
    var isMirror = false
    lateinit var userId: String

    /**
     * Removes every view of this stream from both the normal and the rostrum list. Its render
     * target is cancelled before its texture view is released.
     */
    override fun addStream(stream: SudiStream) {
        val streamId = stream.streamId
        AppLogger.getInstance().log(
            "$className: removeItemView : streamId = $streamId View = " +
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                        streamId
                    )?.videoTextureView,
            AppLogger.LogLevel.INFO
        )

        // The canvas is cancelled and the texture released while the view can still be looked up
        // by streamId. Once removeNormalVideo runs, the lookup returns null and the view can no
        // longer be reached.
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId) != null) {
            (presenter as MeetingRoomModePresenter?)?.cancelCanvas(
                VideoViewHolder(findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)?.videoTextureView),
                stream
            )
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                ?.videoTextureView?.release()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeNormalVideo(streamId)
            if (!isSharing) { //在共享屏幕的情况下 不需要重新刷新列表
                findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos() //刷新正常列表
            }
        }
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId) != null) {
            (presenter as MeetingRoomModePresenter?)?.cancelCanvas(
                VideoViewHolder(findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.videoTextureView),
                stream
            )
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)
                ?.videoTextureView?.release()
            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeRostrumVideo(streamId)
            if (!isSharing) { //在共享屏幕的情况下 不需要重新刷新列表
                findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos() //刷新主屏列表
            }
        }
        // normalVideos must be non-null here, because !! throws otherwise. With fewer than two
        // normal videos left, the pager goes back to the first page and the rostrum is refreshed.
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.size!! < 2) {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).setCurrentPage(0)
            refreshRostrumVideos()
        }
    }

    companion object {
        @JvmStatic
        fun changeListOrder(
            activity: MeetingRoomModeActivity,
            info: VideoItemModeInfo,
            position: Int
        ) {
            AppLogger.getInstance().log(
                "changeListOrder: ${info.participantInfo.toString()}",
                LogLevel.INFO
            )
            //首先检查普通列表内是否有此人的流
            val normalVideos =
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos
            if (normalVideos != null) {
                var targetStream: VideoItemModeView? = null
                for (view in normalVideos) {
                    AppLogger.getInstance().log(
                        "changeListOrder: 原列表里存在",
                        LogLevel.INFO
                    )
                    // Stream ids are compared, not accounts, so one participant's main stream and
                    // second stream are separate entries.
                    if (info.participantInfo.streamId == view.streamId) {
                        targetStream = view
                        break
                    }
                }
                //寻找对应的view 即寻找已经存在第原普通列表里的view
                if (targetStream != null) {
                    // Removing before inserting makes position an index into the shortened list.
                    // For example, moving A in [A, B, C] to 2 gives [B, C] and then [B, C, A].
                    // Position must be within 0..size of that list, or add throws.
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos
                        ?.remove(targetStream)
                    //已经从普通列表移除了 开始更改顺序
                    activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.add(
                        position,
                        targetStream
                    )
                    return
                }
            }
            //正常列表 没有需要找的流 并且这条流不存在 则创建一条新的流
            if (activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                    .getVideoItemByStreamId(info.participantInfo.streamId) == null
            ) {
                AppLogger.getInstance().log(
                    "changeListOrder: 原列表里不存在 创建新的ItemView",
                    LogLevel.INFO
                )
                val entity =
                    VideoItemModeView(activity, info.participantInfo.streamId)
                entity.setData(info)
                entity.setVideoStatus(info.participantInfo.videoStatus)
                entity.setAudioEnable(info.participantInfo.audioInStatus)
                // Voice mode is applied only to other participants' views, never to the local
                // user's own view.
                if (info.participantInfo?.account != activity.userId) {
                    entity.setVoiceStatus(info.participantInfo?.isVoiceMode)
                }
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.add(
                    position,
                    entity
                )
                // The local user's main stream becomes mHolder and receives the local preview.
                // Other local stream types get no source here. Remote streams are pulled into the
                // new view.
                if (entity.videoItemInfo?.participantInfo?.account == activity.userId) {
                    if (entity.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                        activity.mHolder = entity
                        // The stored mirror preference, default true, applies only while isMirror
                        // is set. Otherwise the local preview is never mirrored.
                        if (activity.isMirror) {
                            entity.videoTextureView.mirror = KeyValueStore.instance
                                .getBoolean("my_video_mirror", true)
                        } else {
                            entity.videoTextureView.mirror = false
                        }
                        (activity.presenter as MeetingRoomModePresenter?)?.loadAllParticipantStreams(
                            VideoViewHolder(entity.videoTextureView)
                        )
                    }
                } else {
                    (activity.presenter as MeetingRoomModePresenter?)?.pullStreamWithVideo(
                        VideoViewHolder(entity.videoTextureView),
                        entity.videoItemInfo?.participantInfo, true, true
                    )
                }
            }
        }
    }

    /**
     * Type 1 sets video status and type 2 sets audio enable; any other type changes nothing. A
     * stream present in both lists is updated in both.
     */
    override fun updateStreamView(stream: SudiStream?, type: Int, status: Boolean) {
        if (stream != null) {
            val streamId = stream.streamId
            AppLogger.getInstance().log(
                "$className: notifyItemViewOnly : streamId = $streamId type = $type status = $status",
                LogLevel.INFO
            )
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                    streamId
                ) != null
            ) {
                AppLogger.getInstance().log(
                    "$className: notifyItemViewOnly success : streamId = $streamId type = $type status = $status",
                    LogLevel.INFO
                )
                val videoItemView =
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                        streamId
                    )
                when (type) {
                    1 ->                         // video status
                        videoItemView?.setVideoStatus(status)
                    2 ->                         // audio enable status
                        videoItemView?.setAudioEnable(status)
                    else -> {}
                }
            }
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                    streamId
                ) != null
            ) {
                AppLogger.getInstance().log(
                    "$className: notifyItemViewOnly success : streamId = $streamId type = $type status = $status",
                    LogLevel.INFO
                )
                val videoItemView =
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                        streamId
                    )
                when (type) {
                    1 ->                         // video status
                        videoItemView?.setVideoStatus(status)
                    2 ->                         // audio enable status
                        videoItemView?.setAudioEnable(status)
                    else -> {}
                }
            }
        } else {
            findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.let { list ->
                for (view in list) {
                    when (type) {
                        1 ->                         // video status
                            view?.setVideoStatus(status)
                        2 ->                         // audio enable status
                            view?.setAudioEnable(status)
                        else -> {}
                    }
                }
            }

            findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.let { list ->
                for (view in list) {
                    when (type) {
                        1 ->                         // video status
                            view?.setVideoStatus(status)
                        2 ->                         // audio enable status
                            view?.setAudioEnable(status)
                        else -> {}
                    }
                }
            }
        }
    }

    override fun updateStreamState(
        stream: SudiStream,
        state: SudiStreamState,
        errorCode: SudiErrorCode
    ) {
        AppLogger.getInstance().log(
            "$className: onPlayerStateUpdate : streamId = ${stream.streamId} state = $state errorCode = $errorCode",
            LogLevel.INFO
        )
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(stream.streamId) != null) {
            AppLogger.getInstance().log(
                "$className: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode",
                LogLevel.INFO
            )
            val videoItemView =
                findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(
                    stream.streamId
                )
            // The loading indicator is hidden only on RUNNING, while every state, including
            // failures, is passed on as the pull state.
            if (state == SudiStreamState.RUNNING && videoItemView != null) { //如果流播放成功则把圈圈去掉
                videoItemView.hideLoading()
            }
            videoItemView?.setPullStreamState(state) //拉流状态变更
        }
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(stream.streamId) != null) {
            AppLogger.getInstance().log(
                "$className: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $errorCode",
                LogLevel.INFO
            )
            val videoItemView =
                findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                    stream.streamId
                )
            if (state == SudiStreamState.RUNNING && videoItemView != null) { //如果流播放成功则把圈圈去掉
                videoItemView.hideLoading()
            }
            videoItemView?.setPullStreamState(state) //拉流状态变更
        }
    }

    override fun updateAccountState(accountName: String?, isVoiceMode: Boolean) {
        AppLogger.getInstance().log(
            "$className: updateVoiceStatus : account = $accountName voiceMode = $isVoiceMode",
            LogLevel.INFO
        )

        val rostrumHolder = findViewById<VideoPagerModeLayout>(R.id.test_layout)
        //主屏列表
        var i = 0
        // The child views of the layouts are walked, not the normalVideos or rostrumVideos lists.
        // Every child must be a VideoItemModeView, or the cast throws. The count is read once,
        // before the loop.
        val count = rostrumHolder.rostrumLayout?.childCount!!
        while (i < count) {
            val view: VideoItemModeView = rostrumHolder.rostrumLayout?.getChildAt(i) as VideoItemModeView
            // Kotlin's equals on a nullable String treats null as equal to null, so a null
            // accountName matches views whose account is null.
            if (view.videoItemInfo?.participantInfo?.account.equals(accountName)) { //主屏列表
                view.videoItemInfo?.participantInfo?.isVoiceMode = isVoiceMode
                view.startVoice(isVoiceMode)
            }
            i++
        }
        //普通列表
        var j = 0
        val normalCount = rostrumHolder.normalLayout?.childCount!!
        while (j < normalCount) {
            val view = rostrumHolder.normalLayout?.getChildAt(j) as VideoItemModeView
            if (view.videoItemInfo?.participantInfo?.account.equals(accountName)) {
                view.videoItemInfo?.participantInfo?.isVoiceMode = isVoiceMode
                view.startVoice(isVoiceMode)
            }
            j++
        }
    }

    override fun setCallDuration(timeElapsed: Long) {
        // Setting base to now minus the elapsed time makes the chronometer count from the
        // meeting's real start. Calling this again resets the base and replaces the tick listener.
        findViewById<Chronometer>(R.id.meeting_time).base = SystemClock.elapsedRealtime() - timeElapsed
        findViewById<Chronometer>(R.id.meeting_time).start()
        findViewById<Chronometer>(R.id.meeting_time).onChronometerTickListener =
            Chronometer.OnChronometerTickListener { chronometer ->
                AppLogger.getInstance().log(" $className  Chronometer ticking", LogLevel.DEBUG)
                val time = SystemClock.elapsedRealtime() - chronometer.base
                // Chronometer text is "MM:SS" under an hour and "H:MM:SS" from an hour on, so the
                // prefix pads both to two-digit hours. For example, 2 h 5 min 3 s shows "02:05:03"
                // and 5 min 3 s shows "00:05:03".
                if (time > 60 * 60 * 1000L && time < 60 * 60 * 10 * 1000) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
                activityTag = chronometer.text.toString()
            }
    }
}
