/*
 * Keeps the meeting screen's video tiles in step with stream and participant events, and runs its
 * meeting and recording timers. Tiles live in two sets on test_layout, rostrum and normal, each
 * looked up by stream id. Each handler checks both sets, so a stream in both is updated in both.
 * Removing a stream detaches its render canvas through the presenter before releasing the texture
 * view. changeListOrder builds new tiles and starts rendering them. It and onPlayerStateUpdate
 * compare accounts with selfAccount, which must be set before either runs.
 */
package com.sellavo.video.meeting.room.mode

import android.animation.ObjectAnimator
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import app.video.meeting.room.ui.view.MeetingRoomModeView
import app.video.meeting.room.ui.callback.VideoClickCallback
import app.video.meeting.room.ui.listener.MeetingCallback
import app.video.meeting.common.util.ErrorHandler
import app.sdk.rtc.config.StreamSettings
import app.sdk.rtc.render.CanvasInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.room.modeview.VideoItemModeView
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import n.a.a.a

/**
 * Registered with ARouter under this path, so navigation can open the screen by path alone.
 */
@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomModeView, VideoClickCallback,
    a, MeetingCallback {

    /**
     * Cancelled when recording stops successfully; nothing shown here starts it.
     */
    var animator: ObjectAnimator? = null
    /**
     * Set by changeListOrder to the newly built tile for the user's own MAIN stream.
     */
    var mainVideoView: VideoItemModeView? = null
    /**
     * When true, removing a stream skips rebuilding the normal grid and clearing the rostrum set.
     */
    var isHeadsetPlugged = false
    /**
     * Read only when building the user's own MAIN tile, whose texture view is then mirrored.
     */
    var isMirrored = true
    /**
     * Lateinit: reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var selfAccount: String
    /**
     * Prefix for every log line written here.
     */
    val logTag: String = ""

    override fun removeStreamView(stream: SudiStream) {
        val streamId = stream.streamId
        AppLogger.getInstance().log(
            "$logTag: removeItemView : streamId = $streamId View = ${test_layout.findRostrumVideo(streamId)?.videoTextureView}",
            AppLogger.LogLevel.INFO
        )
        // Looked up again at each use rather than cached, so every step acts on whatever tile the
        // layout holds at that moment.
        if (test_layout.findNormalVideo(streamId) != null) {
            // The canvas is cancelled before the texture view is released, so the presenter stops
            // drawing into the view first.
            getPresenter()?.cancelCanvas(
                CanvasInfo(test_layout.findNormalVideo(streamId)?.videoTextureView), stream
            )
            test_layout.findNormalVideo(streamId)?.videoTextureView?.release()
            // Matching entries are copied into an array before removal, so every duplicate with
            // this stream id is removed, not only the first.
            test_layout.normalLayout?.videos?.filter { it.streamId.equals(streamId) }
                ?.toTypedArray()?.forEach {
                    test_layout.normalLayout?.videos?.remove(it)
                }
            if (!isHeadsetPlugged) {
                test_layout.rebuildNormalVideos()
            }
        }
        if (test_layout.findRostrumVideo(streamId) != null) {
            getPresenter()?.cancelCanvas(
                CanvasInfo(test_layout.findRostrumVideo(streamId)?.videoTextureView), stream
            )
            test_layout.findRostrumVideo(streamId)?.videoTextureView?.release()
            test_layout.removeRostrumVideo(streamId)
            if (!isHeadsetPlugged) {
                test_layout.clearRostrumVideos()
            }
        }
        // Throws if normalVideos is null. With fewer than two normal tiles left, paging goes back
        // to the first page.
        if (test_layout.normalVideos!!.size < 2) {
            test_layout.currentPage = 0
        }

    }

    override fun setRecordingStartTime(startTime: Long) {
        constraint_recording.visibility = View.VISIBLE

        val curTime = System.currentTimeMillis()
        // startTime is wall-clock epoch millis; a zero, negative or future start counts as no
        // elapsed time. E.g. a start 300000 ms before now gives recordingDuration 300000.
        val recordingDuration = if (startTime > 0 && curTime > startTime) curTime - startTime else 0L
        // Pushing base back by the duration makes the chronometer show time already recorded:
        // 300000 ms displays 05:00 at once.
        chronometer_recording.base = SystemClock.elapsedRealtime() - recordingDuration

        chronometer_recording.start()
        chronometer_recording.onChronometerTickListener =
            Chronometer.OnChronometerTickListener { chronometer ->
                AppLogger.getInstance().log(" $logTag  setRecordingStartTime ticking", AppLogger.LogLevel.DEBUG)
                val elapsedMillis = SystemClock.elapsedRealtime() - chronometer.base
                // pad the display to HH:MM:SS
                if (elapsedMillis > 3600000L && elapsedMillis < 36000000L) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
            }
    }


    /**
     * type 1 changes the video flag and type 2 the audio flag; any other type changes nothing. A
     * null stream applies the change to every tile.
     */
    override fun updateItemViewStatus(stream: SudiStream?, type: Int, status: Boolean) {
        if (stream != null) {
            val streamId = stream.streamId
            AppLogger.getInstance()
                .log(
                    "$logTag: notifyItemViewOnly : streamId = $streamId type = $type status = $status",
                    AppLogger.LogLevel.INFO
                )
            if (test_layout.findRostrumVideo(streamId) != null) {
                AppLogger.getInstance()
                    .log(
                        "$logTag: notifyItemViewOnly success : streamId = $streamId type = $type status = $status",
                        AppLogger.LogLevel.INFO
                    )
                val rostrumVideo = test_layout.findRostrumVideo(streamId)
                when (type) {
                    1 -> {
                        rostrumVideo?.setVideoStatus(status)
                    }
                    2 -> {
                        rostrumVideo?.setAudioEnable(status)
                    }
                }
            }

            if (test_layout.findNormalVideo(streamId) != null) {
                AppLogger.getInstance()
                    .log(
                        "$logTag: notifyItemViewOnly success : streamId = $streamId type = $type status = $status",
                        AppLogger.LogLevel.INFO
                    )
                val normalVideo = test_layout.findNormalVideo(streamId)
                when (type) {
                    1 -> {
                        normalVideo?.setVideoStatus(status)
                    }
                    2 -> {
                        normalVideo?.setAudioEnable(status)
                    }
                }

            }
        } else {
            test_layout.rostrumVideos?.forEach {
                when (type) {
                    1 -> {
                        it?.setVideoStatus(status)
                    }
                    2 -> {
                        it?.setAudioEnable(status)
                    }
                }

            }
            test_layout.normalVideos?.forEach {
                when (type) {
                    1 -> {
                        it?.setVideoStatus(status)
                    }
                    2 -> {
                        it?.setAudioEnable(status)
                    }
                }
            }
        }
    }


    override fun onPlayerStateUpdate(stream: SudiStream, state: SudiStreamState, code: SudiErrorCode) {
        AppLogger.getInstance()
            .log(
                "$logTag: onPlayerStateUpdate : streamId = ${stream.streamId} state = $state errorCode = $code",
                AppLogger.LogLevel.INFO
            )
        if (test_layout.findRostrumVideo(stream.streamId) != null) {
            AppLogger.getInstance()
                .log(
                    "$logTag: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $code",
                    AppLogger.LogLevel.INFO
                )
            val rostrumVideo = test_layout.findRostrumVideo(stream.streamId)
            // Loading is hidden only for remote streams that reach RUNNING; the user's own tiles
            // keep theirs. The state itself is passed on for every update.
            if (state == SudiStreamState.RUNNING) {
                if (stream.account != selfAccount) {
                    rostrumVideo?.hideLoading()
                }
            }
            rostrumVideo?.setPullStreamState(state)
        }

        if (test_layout.findNormalVideo(stream.streamId) != null) {
            AppLogger.getInstance()
                .log(
                    "$logTag: onPlayerStateUpdate success : streamId = ${stream.streamId} state = $state errorCode = $code",
                    AppLogger.LogLevel.INFO
                )
            val normalVideo = test_layout.findNormalVideo(stream.streamId)
            if (state == SudiStreamState.RUNNING) {
                if (stream.account != selfAccount) {
                    normalVideo?.hideLoading()
                }
            }
            normalVideo?.setPullStreamState(state)
        }
    }

    override fun updateVoiceStatus(account: String?, isVoiceMode: Boolean) {
        AppLogger.getInstance().log(
            "$logTag: updateVoiceStatus : account = $account voiceMode = $isVoiceMode",
            AppLogger.LogLevel.INFO
        )
        val pagerLayout = test_layout
        // Throws if rostrumLayout is null. Every child is cast to VideoItemModeView, so any other
        // child type throws ClassCastException.
        for (i in 0 until pagerLayout.rostrumLayout?.childCount!!) {
            (pagerLayout.rostrumLayout?.getChildAt(i) as VideoItemModeView).apply {
                val videoItemModeInfo = this.videoItemInfo?.participantInfo?.account
                val streamAccount = videoItemModeInfo
                // Kotlin's equals on a nullable String treats two nulls as equal, so a null
                // account matches tiles that have no account.
                if (streamAccount.equals(account)) {
                    // Both the stored participant flag and the view are updated, so later reads of
                    // participantInfo agree with what is shown.
                    this.videoItemInfo?.participantInfo?.isVoiceMode = isVoiceMode
                    this.startVoice(isVoiceMode)
                }
            }
        }
        // Same pass over the normal set, with the same null and cast rules.
        for (i in 0 until pagerLayout.normalLayout?.childCount!!) {
            (pagerLayout.normalLayout?.getChildAt(i) as VideoItemModeView).apply {
                val videoItemModeInfo = this.videoItemInfo?.participantInfo?.account
                val streamAccount = videoItemModeInfo
                if (streamAccount.equals(account)) {
                    this.videoItemInfo?.participantInfo?.isVoiceMode = isVoiceMode
                    this.startVoice(isVoiceMode)
                }
            }
        }
    }

    override fun startMeetingTimer(startTime: Long) {
        // Unlike the recording timer, startTime is taken as milliseconds already elapsed, not a
        // timestamp. E.g. 90000 shows 01:30, padded to 00:01:30.
        meeting_time.base = SystemClock.elapsedRealtime() - startTime
        meeting_time.start()
        meeting_time.onChronometerTickListener =
            Chronometer.OnChronometerTickListener { chronometer ->
                AppLogger.getInstance().log(" $logTag  Chronometer ticking", AppLogger.LogLevel.DEBUG)
                val elapsedMillis = SystemClock.elapsedRealtime() - chronometer.base
                // pad the display to HH:MM:SS
                if (elapsedMillis > 3600000L && elapsedMillis < 36000000L) {
                    chronometer.format = "0%s"
                } else {
                    chronometer.format = "00:%s"
                }
            }

    }

    override fun onRecordingStatus(status: Int?) {
        // A status equal to SUCCESS hides the recording bar and stops its animation and timer. Any
        // other value, null mapped to -1, becomes a user-visible error message.
        if (status == SudiErrorCode.SUCCESS.value()) {
            constraint_recording.visibility = View.GONE
            animator?.cancel()
            chronometer_recording.stop()
        } else {
            ErrorHandler.showError(StreamSettings.errorMessage(status ?: -1))
        }
    }

    /**
     * Moves the tile for info's stream to index in normalVideos, or builds and inserts one. index
     * must be within 0..size or add throws. E.g. [A, B, C] moving C to 0 gives [C, A, B].
     */
    private fun changeListOrder(info: VideoItemModeInfo, index: Int) {
        AppLogger.getInstance().log("changeListOrder: ${info.participantInfo.toString()}", AppLogger.LogLevel.INFO)
        test_layout.normalVideos?.let {
            for (item in it) {
                AppLogger.getInstance().log("changeListOrder: 原列表里存在", AppLogger.LogLevel.INFO)
                // The early return ends iteration right after the remove, so the list is not
                // iterated again after being changed.
                if (info.participantInfo.streamId == item.streamId) {
                    test_layout.normalVideos?.remove(item)
                    test_layout.normalVideos?.add(index, item)
                    return
                }
            }
        }
        if (test_layout.findNormalVideo(info.participantInfo.streamId) == null) {
            AppLogger.getInstance().log("changeListOrder: 原列表里不存在 创建新的ItemView", AppLogger.LogLevel.INFO)
            val item = VideoItemModeView(this, info.participantInfo.streamId)
            item.setData(info)
            item.setVideoStatus(info.participantInfo.videoStatus)
            item.setAudioEnable(info.participantInfo.audioInStatus)
            item.setVoiceStatus(info.participantInfo.isVoiceMode)
            // When not in voice mode, the earlier voice status is overwritten with whether the
            // presenter is initialized.
            if (!info.participantInfo.isVoiceMode) {
                getPresenter()?.let { item.setVoiceStatus(it.isInitialized) }
            }
            test_layout.normalVideos?.add(index, item)
            // Own tiles are rendered only for the MAIN stream, via pullStream; other own stream
            // types get no rendering call here. Other participants' tiles pull audio and video
            // with both flags true.
            if (item.videoItemInfo?.participantInfo?.account == selfAccount) {
                if (item.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                    mainVideoView = item
                    if (isMirrored) {
                        item.videoTextureView.setMirror(true)
                    }
                    getPresenter()?.pullStream(CanvasInfo(item.videoTextureView))
                }
            } else {
                getPresenter()?.pullAudioVideoStream(
                    CanvasInfo(item.videoTextureView),
                    item.videoItemInfo?.participantInfo, true, true
                )
            }
        }
    }

}
