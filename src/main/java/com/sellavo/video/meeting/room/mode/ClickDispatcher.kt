/*
 * Routes clicks from the participant meeting screen's controls to actions on a
 * MeetingAsParticipantActivity, choosing the action by the integer kind given at construction.
 * Each branch casts target to that activity and reads or changes its presenter, views and flags.
 * Kinds 3 and 6 refuse with a toast while the presenter's role is audience. Kinds 5 and 6 refuse
 * while voiceMode is set, which InitMorePop2 toggles. A kind outside 0 to 8 makes a click do
 * nothing.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import shared.rtc.engine.MeetingManager
import shared.video.meeting.common.util.ToastUtil
import shared.video.meeting.room.popup.RoomManagerPopup

/**
 * One instance serves one control; target is cast on every click, so a target of any other type
 * throws ClassCastException when clicked.
 */
class ClickDispatcher(
    private val kind: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                MeetingAsParticipantActivity.showHostFragment(target as MeetingAsParticipantActivity)
            }
            1 -> {
                MeetingAsParticipantActivity.showNetAndStreamStatePop(target as MeetingAsParticipantActivity, view)
            }
            2 -> {
                val activity = target as MeetingAsParticipantActivity
                // The mirror flag flips before the camera switch is queued and flips even when
                // there is no presenter or camera session, so the layout below always receives the
                // new value.
                activity.mirrorLocal = !activity.mirrorLocal
                activity.presenter?.let {
                    AppLogger.getInstance().log("${it.tag}: useFrontCamera :", AppLogger.LogLevel.INFO)
                    // The camera switch runs on the camera session's own executor
                    val cameraSession = MeetingManager.instance.engine.cameraSession
                    // A null camera session skips the switch but leaves the flipped mirror flag in
                    // place.
                    if (cameraSession != null) {
                        cameraSession.executor.execute { cameraSession.switchCamera() }
                    }
                }
                val layout = activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                layout?.setIsFrontCamera(activity.mirrorLocal)
                // The layout is looked up again by id; both layout calls are skipped silently when
                // test_layout is absent.
                activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)?.setAccountMirror(
                    activity.account,
                    activity.mirrorLocal
                )
            }
            3 -> {
                val activity = target as MeetingAsParticipantActivity
                val p = activity.presenter
                if (p?.roomRole == SudiRoomRole.AUDIENCE) {
                    ToastUtil.showToast(activity, "请先举手发言")
                } else {
                    // Toggles the microphone to the opposite of micOn: with micOn false,
                    // setMicrophone gets true first and switchMicStatus(true) follows it.
                    val micOn = activity.presenter?.micOn!!
                    if (!micOn) {
                        activity.presenter?.setMicrophone(true, false, true)
                        activity.presenter?.switchMicStatus(true)
                    } else {
                        activity.presenter?.setMicrophone(false, false, true)
                        activity.presenter?.switchMicStatus(false)
                    }
                }
            }
            4 -> {
                val activity = target as MeetingAsParticipantActivity
                // With headsetMode set the click has no effect; otherwise the speaker flips to the
                // opposite of speakerOn.
                if (!activity.headsetMode) {
                    val speakerOn = activity.presenter?.speakerOn!!
                    if (!speakerOn) {
                        activity.presenter?.setSpeakerEnabled(true)
                    } else {
                        activity.presenter?.setSpeakerEnabled(false)
                    }
                }
            }
            5 -> {
                val activity = target as MeetingAsParticipantActivity
                if (activity.voiceMode) {
                    ToastUtil.showToast(activity, "语音模式中不可开启摄像头")
                } else {
                    // The camera toggles like the microphone: setCameraEnabled with the negated
                    // videoOn, then switchVideoStatus with the same value.
                    val videoOn = activity.presenter?.videoOn!!
                    if (!videoOn) {
                        activity.presenter?.setCameraEnabled(true)
                        activity.presenter?.switchVideoStatus(true)
                    } else {
                        activity.presenter?.setCameraEnabled(false)
                        activity.presenter?.switchVideoStatus(false)
                    }
                }
            }
            6 -> {
                val activity = target as MeetingAsParticipantActivity
                if (activity.voiceMode) {
                    ToastUtil.showToast(activity, "语音模式中不可共享")
                } else {
                    val p = activity.presenter
                    if (p?.roomRole == SudiRoomRole.AUDIENCE) {
                        ToastUtil.showToast(activity, "请先举手发言")
                    } else {
                        val hasShare = activity.presenter?.hasShare!!
                        // A share by this user falls through so the popup can still be opened;
                        // only another user's share stops here.
                        if (hasShare) {
                            val isMyShare = activity.presenter?.isMyShare!!
                            if (!isMyShare) {
                                // Someone else is already sharing
                                ToastUtil.showToast(
                                    activity,
                                    "${activity.presenter?.myShareVideoItem?.getParticipantInfo()?.username}正在共享"
                                )
                                return
                            }
                        }
                        // The popup is built once, given a ShowPopCallback and cached on the
                        // activity, so later clicks reuse the same instance.
                        if (activity.roomManagerPop == null) {
                            val pop = RoomManagerPopup(activity).apply {
                                callback = ShowPopCallback(activity)
                                create()
                            }
                            activity.roomManagerPop = pop
                        }
                        activity.roomManagerPop?.showAbove(view)
                        // Passing null removes every pending callback and message on delayHandler,
                        // including a toolbar hide posted there by InitMorePop4.
                        activity.delayHandler.removeCallbacksAndMessages(null)
                        activity.setKeepScreenOn(true)
                    }
                }
            }
            7 -> {
                MeetingAsParticipantActivity.showMorePop(target as MeetingAsParticipantActivity, view)
            }
            8 -> {
                val activity = target as MeetingAsParticipantActivity
                AppLogger.getInstance()
                    .log("${activity.tag} leaveRoom hang_up leaveRoomSuccess()", AppLogger.LogLevel.INFO)
                // Logs and then calls onLeaveRoomSuccess directly; no separate leave request is
                // made here.
                activity.onLeaveRoomSuccess()
            }
        }
    }
}
