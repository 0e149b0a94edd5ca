/*
 * Dispatches clicks on the meeting room's controls by an integer kind fixed at construction,
 * acting on the activity's presenter, camera observer and video pager layout. Mic, speaker and
 * video toggles read the presenter's current flag and apply its inverse, so each click flips the
 * state. Share and video first check the activity's voice-mode and role flags.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import app.common.ToastUtil
import app.meeting.room.callbacks.NoOpCallback
import app.rtc.RtcEngine
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole

// Handles the room's toolbar buttons; the kind picks which action runs on the target activity.
class ModeClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {
    /**
     * Every branch casts target to MeetingRoomModeActivity, so a target of another type throws
     * ClassCastException on the first click.
     */
    override fun onClick(view: View) {
        when (kind) {
            TOOLBAR -> (target as MeetingRoomModeActivity).showMeetHostFragment()
            SHOW_STATE_POP -> {
                val activity = target as MeetingRoomModeActivity
                activity.cameraStateObserver?.showAtBottomLeft(view, 0, 0)
            }
            OPEN_CHAT -> {
                // The pager layout is looked up by the test_layout id each time. Chat opens only
                // when that layout holds at least one rostrum video, and the first video's item
                // info is sent along with the room id.
                val layout = findViewById(target)
                if (!layout.getRostrumVideos().isNullOrEmpty()) {
                    ARouter.getInstance().build("/meet/MeetChatActivity")
                        .withString("room_id", (target as MeetingRoomModeActivity).roomId)
                        .withSerializable("video_info", layout.getRostrumVideos()?.get(0)?.videoItemInfo)
                        .navigation()
                }
            }
            SWITCH_CAMERA -> {
                val activity = target as MeetingRoomModeActivity
                // The mirror flag flips before the camera switch, and the layout receives the new
                // value. The log and the camera switch run only when a presenter exists, but the
                // flag and the layout update either way.
                activity.localMirror = !activity.localMirror
                activity.presenter?.apply {
                    AppLogger.getInstance()!!.log("$logTag: useFrontCamera :", AppLogger.LogLevel.INFO)
                    RtcEngine.getInstance().switchMainCamera(NoOpCallback.INSTANCE)
                }
                findViewById(target)?.setIsFrontCamera(target.localMirror)
                findViewById(target)?.updateMirror(target.account, target.localMirror)
            }
            TOGGLE_MIC -> {
                val activity = target as MeetingRoomModeActivity
                val presenter = activity.presenter
                // Audience members get a hint to raise their hand instead of a mic change. Any
                // other role, or a null presenter, reaches the toggle.
                if (presenter?.myRole == SudiRoomRole.AUDIENCE) {
                    ToastUtil.showToast(activity, activity.getString(R.string.base_str_please_hand_up_to_speak))
                } else {
                    // Requires a presenter; without one audioEnabled is null and the !! throws.
                    if (!presenter?.audioEnabled!!) {
                        // Both the engine microphone and the mic status get the same new value,
                        // which keeps them in step.
                        presenter?.enableMicrophone(true)
                        presenter?.switchMicStatus(true)
                    } else {
                        presenter?.enableMicrophone(false)
                        presenter?.switchMicStatus(false)
                    }
                }
            }
            TOGGLE_SPEAKER -> {
                val activity = target as MeetingRoomModeActivity
                // Speaker clicks are ignored while the activity is exiting.
                if (!activity.isExiting) {
                    val presenter = activity.presenter
                    if (!presenter?.speakerEnabled!!) presenter?.enableSpeaker(true) else presenter?.enableSpeaker(false)
                }
            }
            TOGGLE_VIDEO -> {
                val activity = target as MeetingRoomModeActivity
                // In locally muted voice mode the camera stays off and a fixed message is shown.
                if (activity.isLocalMuted) {
                    ToastUtil.showToast(activity, "语音模式中不可开启摄像头")
                } else {
                    val presenter = activity.presenter
                    if (!presenter?.videoEnabled!!) {
                        presenter?.enableCamera(true)
                        presenter?.switchVideo(true)
                    } else {
                        presenter?.enableCamera(false)
                        presenter?.switchVideo(false)
                    }
                }
            }
            SHARE -> {
                val activity = target as MeetingRoomModeActivity
                if (activity.isLocalMuted) {
                    ToastUtil.showToast(activity, "语音模式中不可共享")
                } else {
                    val presenter = activity.presenter
                    if (presenter?.myRole == SudiRoomRole.AUDIENCE) {
                        ToastUtil.showToast(activity, activity.getString(R.string.base_str_please_hand_up_to_speak))
                    } else {
                        // The checks run in order: voice mode, then audience role, then whether
                        // someone else is sharing, which shows a toast with that sharer's name.
                        if (presenter?.isShareActive!! && !presenter?.isSelfSharing!!) {
                            ToastUtil.showToast(activity, "${presenter?.shareUsername}正在共享")
                        } else {
                            // When not yet sharing, the share popup opens anchored at the clicked
                            // view. Any other value marks the activity paused and turns the camera
                            // state off.
                            if (presenter?.isSelfSharing == false) {
                                activity.showPop(view)
                            } else {
                                activity.isPaused = true
                                activity.setCameraState(false)
                            }
                        }
                    }
                }
            }
            BOTTOM_POPUP -> {
                val activity = target as MeetingRoomModeActivity
                MeetingRoomModeActivity.showBottomPopup(activity, view)
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * Kinds 0 to 8 select the branches in onClick, and any other value makes onClick throw
     * NullPointerException.
     */
    companion object {
        private const val TOOLBAR = 0
        private const val SHOW_STATE_POP = 1
        private const val OPEN_CHAT = 2
        private const val SWITCH_CAMERA = 3
        private const val TOGGLE_MIC = 4
        private const val TOGGLE_SPEAKER = 5
        private const val TOGGLE_VIDEO = 6
        private const val SHARE = 7
        private const val BOTTOM_POPUP = 8
    }

    /**
     * Casts the target and searches its view tree for the test_layout pager on every call, with no
     * caching.
     */
    private fun findViewById(target: Any) =
        (target as MeetingRoomModeActivity).findViewById<VideoPagerModeLayout>(R.id.test_layout)
}
