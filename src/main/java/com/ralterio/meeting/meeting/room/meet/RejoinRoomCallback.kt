/*
 * Handles the result of rejoining an unfinished room. On connection it logs, saves the room id
 * under "room_id", hides the waiting view and resets the layout, then shows a reconnect toast and
 * sets the window to fullscreen on the main scope. A second main-scope coroutine rebuilds media:
 * it restarts the local publish, reconciles the engine's stream list with the presenter's streams
 * by starting new ones and dropping vanished ones with their views, and re-adds all streams. It
 * then pushes the participant's device states to the view. On error it leaves the room.
 */
package com.ralterio.meeting.meeting.room.meet

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.common.KeyValueStore
import app.common.ToastUtil
import app.meeting.conference.MeetingView
import app.rtc.RtcEngine
import app.callback.RoomJoinCallback
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.alvovik.rtcengine.constants.SudiDeviceState
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiUser

/**
 * Built by RejoinUnfinishedRoomCallback; owner gives access to the presenter and info carries the
 * room that was rejoined.
 */
internal class RejoinRoomCallback(val owner: RejoinUnfinishedRoomCallback, val info: JNIUnfinishedRoomInfo) :
	RoomJoinCallback {
	override fun onConnected() {
		val logger: AppLogger = AppLogger.getInstance()
		var builder: StringBuilder = StringBuilder()
		builder.append(owner.presenter.className)
		val prefix: String = builder.append(" joinRoom send onSuccess roomId = ").toString()
		builder = StringBuilder()
		builder.append(prefix)
		builder.append(info.roomId)
		builder.append(' ')
		builder.append("needPWd = ")
		// Only a boolean for a non-empty password is logged, never the password text.
		val withPassword: String = builder.append(info.password != "").toString()
		builder = StringBuilder()
		builder.append(withPassword)
		builder.append(" account = ")
		builder.append(SudiUser(KeyValueStore.instance.getString("login_account", "")))
		builder.append(' ')
		logger.log(builder.toString(), AppLogger.LogLevel.INFO)
		// The saved id is what RejoinUnfinishedRoomCallback compares against on the next
		// unfinished-room report, so a later rejoin is accepted only for this room.
		KeyValueStore.instance.putString("room_id", info.roomId)
		var meetingView: MeetingView? = owner.presenter.view
		if (meetingView != null) {
			meetingView.hideWaiting()
		}
		meetingView = owner.presenter.view
		meetingView?.resetLayout()
		MainScope().launch {
			ToastUtil.showToast("会议重新连接")
			val currentView: MeetingView? = owner.presenter.view
			if (currentView != null) {
				// The cast requires the MeetingView to be an Activity; any other implementation
				// throws ClassCastException here.
				val window: Window? = (currentView as Activity).window
				if (window != null) {
					window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
				}
			}
		}
		val presenter: MeetPresenter = owner.presenter
		MainScope().launch {
			val reconnectLogger: AppLogger = AppLogger.getInstance()
			val roleBuilder: StringBuilder = StringBuilder()
			roleBuilder.append(presenter.className)
			roleBuilder.append(": onReconnect role = ")
			roleBuilder.append(presenter.myParticipant?.role)
			reconnectLogger.log(roleBuilder.toString(), AppLogger.LogLevel.INFO)
			// Stopping an active main publish first means startPreviewAndPublish begins from a
			// non-publishing state.
			if (presenter.publishing) {
				presenter.stopPublish(SudiStreamType.MAIN)
			}
			presenter.refreshMyParticipant()
			presenter.startPreviewAndPublish()
			presenter.updateVideosAndNotifyLayout()
			// The local camera's participant info is added to the engine list so the user's own
			// stream counts as present and is not dropped by the cleanup loop below.
			val allStreams = RtcEngine.getInstance().getStreams(presenter.roomId)
			allStreams.add(presenter.cameraVideoView?.videoItemInfo?.participantInfo)
			// Start playing streams that are new since the connection was lost
			for (stream in allStreams) {
				// Example: the engine reports A and B while the presenter holds B and C. A is
				// started and added, giving B, C, A, and the next loop then drops C.
				if (!presenter.streams.contains(stream)) {
					RtcEngine.getInstance()
						.startPlayingStream(stream.streamId, null, SudiDeviceState.OPEN, SudiDeviceState.OPEN)
					presenter.streams.add(stream)
				}
			}

			// Drop streams that are gone and release their views
			for (stream in presenter.streams) {
				if (!allStreams.contains(stream)) {
					presenter.streams.remove(stream)
					// A vanished stream may have a view in the rostrum layout, the share list, or
					// both; each list is searched by streamId and only the first match is taken.
					var mainView: VideoItemModeView? = null
					val mainViews = presenter.rostrumLayoutVideos
					if (mainViews != null) {
						for (videoItemModeView in mainViews) {
							if (videoItemModeView.streamId == stream.streamId) {
								mainView = videoItemModeView
								break
							}
						}
					}
					var shareView: VideoItemModeView? = null
					val shareViews = presenter.shareVideoViews
					if (shareViews != null) {
						for (videoItemModeView in shareViews) {
							if (videoItemModeView.streamId == stream.streamId) {
								shareView = videoItemModeView
								break
							}
						}
					}
					// Texture views are released before their items leave the lists, and the pull
					// stream is stopped last.
					mainView?.videoTextureView?.release()
					shareView?.videoTextureView?.release()
					if (mainView != null) {
						presenter.rostrumLayoutVideos?.remove(mainView)
					}
					if (shareView != null) {
						presenter.shareVideoViews?.remove(shareView)
					}
					presenter.stopPullStream(stream)
				}
			}

			// Every remaining stream, surviving or new, goes through videosAdd so the video list
			// matches the reconciled set.
			for (stream in presenter.streams) {
				presenter.videosAdd(stream)
			}
			val participant: SudiParticipant? = presenter.myParticipant
			if (participant != null) {
				// The view is updated from the refreshed participant; if myParticipant is null,
				// none of these statuses are set.
				presenter.view?.setAudioOutStatus(participant.audioOutStatus)
				presenter.view?.setVideoStatus(participant.videoStatus)
				presenter.view?.setMediaStatus(participant.audioInStatus, false, true)
				presenter.view?.setAudioOutStatus(participant.audioOutStatus)
			}
		}
	}

	override fun onError(code: SudiErrorCode, message: String) {
		val logger: AppLogger = AppLogger.getInstance()
		val builder: StringBuilder = StringBuilder()
		builder.append(owner.presenter.className)
		builder.append(" joinRoom send onFailed code = ")
		builder.append(code)
		builder.append(" message = ")
		builder.append(message)
		builder.append(' ')
		logger.log(builder.toString(), AppLogger.LogLevel.INFO)
		// Any join failure ends the session by leaving the presenter's current room.
		owner.presenter.leaveRoom(owner.presenter.roomId)
	}
}
