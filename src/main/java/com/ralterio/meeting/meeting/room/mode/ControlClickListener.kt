/*
 * Handles taps on the participant meeting controls, choosing what to do from an integer action
 * code fixed at construction. Each tap casts the target to MeetingAsParticipantActivity and works
 * through that activity's presenter, views and companion helpers, so all toggled state lives there
 * and not in the listener. Codes 0, 1 and 8 open the host fragment, the network and stream popup
 * and the more popup. Code 2 opens chat, code 3 switches camera, codes 4 to 6 toggle microphone,
 * local publishing and camera, and code 7 starts sharing. Codes outside 0 to 8 do nothing.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.View
import app.common.ScreenUtil
import app.common.ToastUtil
import app.meeting.popup.ManagePopup
import app.meeting.room.callbacks.NoOpCallback
import com.ralterio.meeting.meeting.room.mode.MeetingAsParticipantActivity.Companion.showHostFragment
import com.ralterio.meeting.meeting.room.mode.MeetingAsParticipantActivity.Companion.showMorePopup
import com.ralterio.meeting.meeting.room.mode.MeetingAsParticipantActivity.Companion.showNetAndStreamStatePop
import app.rtc.RtcEngine
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole

class ControlClickListener(private val action: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // The cast throws ClassCastException if the listener was built with any other target type.
        val activity = target as MeetingAsParticipantActivity
        when (action) {
            0 -> {
                showHostFragment(activity)

            }
            1 -> {
                activity.showNetAndStreamStatePop(view)
            }
            2 -> {
                // Navigates only when at least one rostrum video exists, passing the room id and
                // the first video's videoItemInfo to the chat route.
                if ((activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.isNotEmpty() == true)) {
                    ARouter.getInstance().build("/meet/MeetChatActivity")
                        .withString("room_id", activity.roomId)
                        .withSerializable("video_info", activity.findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideos()?.get(0)?.videoItemInfo).navigation()
                }
            }
            3 -> {
                // autoRotate serves as the front-camera flag here: it is flipped first, then
                // handed to setIsFrontCamera and updateMirror so the mirroring matches the new
                // camera.
                activity.autoRotate = !activity.autoRotate
                activity.presenter?.let {
                    AppLogger.getInstance().log(
                        "${it.tag}: useFrontCamera :", AppLogger.LogLevel.INFO)
                    // The camera switch runs only with a presenter, but the two view updates below
                    // run either way.
                    RtcEngine.getInstance().switchMainCamera(NoOpCallback.INSTANCE)
                }
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.setIsFrontCamera(activity.autoRotate)
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.updateMirror(activity.currentStreamId, activity.autoRotate)

            }
            4 -> {
                val presenter = activity.presenter

                // Audience members get the hand-up prompt instead; every other role toggles the
                // microphone.
                if (presenter?.myRole === SudiRoomRole.AUDIENCE) {
                    ToastUtil.showToast(activity, activity.getString(R.string.base_str_please_hand_up_to_speak))
                } else {
                    AppLogger.getInstance().log(
                        "MeetingRoomAsPartPresenter 点击麦克风之前 mic:" + presenter?.micEnabled,
                        AppLogger.LogLevel.DEBUG)
                    // Flips the current state: with micEnabled false both calls get true, with it
                    // true both get false.
                    if (!presenter?.micEnabled!!) {
                        activity.presenter?.enableMicrophone(true, false, true)
                        activity.presenter?.switchMicrophone(true)
                    } else {
                        activity.presenter?.enableMicrophone(false, false, true)
                        activity.presenter?.switchMicrophone(false)
                    }
                }
            }
            5 -> {
                // With a headset flag set the tap is ignored.
                if (activity.isHeadset) {
                    return
                }
                val presenter = activity.presenter

                if (!presenter?.localPublishing!!) {
                    activity.presenter?.setLocalPublishing(true)
                } else {
                    activity.presenter?.setLocalPublishing(false)
                }
            }
            6 -> {
                // Voice mode blocks turning the camera on or off and only shows a toast.
                if (activity.isVoiceMode) {
                    ToastUtil.showToast(activity, "语音模式中不可开启摄像头")
                } else {
                    val presenter = activity.presenter
                    if (!presenter?.videoEnabled!!) {
                        activity.presenter?.enableCamera(true)
                        activity.presenter?.switchVideo(true)
                    } else {
                        activity.presenter?.enableCamera(false)
                        activity.presenter?.switchVideo(false)
                    }
                }
            }
            7 -> {
                if (activity.isVoiceMode) {
                    ToastUtil.showToast(activity, "语音模式中不可共享")
                    return
                }
                val currentPresenter = activity.presenter
                // The order of checks matters: voice mode first, then audience role, then someone
                // else sharing, then opening the share menu; for example shareActive true with
                // selfSharing false shows shareUsername in a toast and stops.
                when {
                    currentPresenter?.myRole === SudiRoomRole.AUDIENCE -> {
                        ToastUtil.showToast(activity, activity.getString(R.string.base_str_please_hand_up_to_speak))
                        return
                    }
                    currentPresenter?.shareActive!! && !currentPresenter?.selfSharing!! -> {
                        ToastUtil.showToast(activity, currentPresenter?.shareUsername + "正在共享")
                        return
                    }
                    currentPresenter != null && !currentPresenter.selfSharing -> {
                        // The popup is built once, wired to ShowPopStateCallback for share
                        // changes, and reused on later taps.
                        if (activity.managerPopup == null) {
                            activity.managerPopup = ManagePopup(activity).also { menu ->
                                menu.onShareChanged = ShowPopStateCallback(activity)
                                menu.createPopup()
                            }
                        }
                        // The negative y offset places the popup 12 dp above the tapped control.
                        activity.managerPopup?.showAboveView(view, 0, -ScreenUtil.dpToPx(12f))
                        // Clears every pending task on hideHandler before switching to fullscreen.
                        activity.hideHandler.removeCallbacksAndMessages(null)
                        activity.setFullscreen(true)
                        return
                    }
                    else -> {
                        // Reached when the presenter is already sharing itself: marks the activity
                        // as in background and turns the camera state off.
                        activity.inBackground = true
                        activity.setCameraState(false)
                    }
                }
            }
            8 -> {
                showMorePopup(activity, view)
            }
        }
    }
}
