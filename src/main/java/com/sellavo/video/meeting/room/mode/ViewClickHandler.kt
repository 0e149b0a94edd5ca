/*
 * Dispatches clicks on the meeting room's controls, by a fixed type code, to
 * MeetingRoomModeActivity and its MeetingRoomModePresenter. Several cases first check the
 * activity's isHost, the presenter's role or the headset state, and show a toast and return when
 * the action is blocked. The toggle cases then call the matching enable or set method with the
 * opposite of the current presenter flag. Type codes without a case are ignored.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View
import b.a.a.a.a.SharePopup
import b.a.a.c.a.ErrorHandler
import b.l.a.MeetingManager
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole

/**
 * 按类型分发的会议页面点击事件
 */
class ViewClickHandler(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            /**
             * 主持人菜单
             */
            0 -> MeetingRoomModeActivity.showMeetHostFragment(target as MeetingRoomModeActivity)
            /**
             * 网络信息
             */
            1 -> MeetingRoomModeActivity.showNetAndStreamStatePop(target as MeetingRoomModeActivity, v)
            /**
             * 翻转 前后摄像头
             */
            2 -> {
                (target as MeetingRoomModeActivity).run {
                    // The flag is flipped before the camera switch, and its new value drives both
                    // layout updates below.
                    isMirrored = !isMirrored
                    (presenter as MeetingRoomModePresenter?)?.run {
                        AppLogger.getInstance().log("$logTag: useFrontCamera :", AppLogger.LogLevel.INFO)
                        // switchCamera runs on the camera manager's own executor rather than the
                        // click thread; nothing happens if there is no camera manager.
                        MeetingManager.instance.engine.cameraManager?.let { cameraManager ->
                            cameraManager.executor.execute { cameraManager.switchCamera() }
                        }
                    }
                    findViewById<VideoPagerModeLayout>(R.id.test_layout)?.setIsFrontCamera(isMirrored)
                    findViewById<VideoPagerModeLayout>(R.id.test_layout)?.setAccountMirror(
                        selfAccount,
                        isMirrored
                    )
                }
            }
            /**
             * 切换麦克风
             */
            3 -> {
                // Audience members are stopped with a toast before the microphone is touched.
                val presenter = (target as MeetingRoomModeActivity).presenter as MeetingRoomModePresenter?
                if (presenter?.role == SudiRoomRole.AUDIENCE) {
                    ErrorHandler.showToast(target, "请先举手发言")
                    return
                }
                // Microphone and speaker are switched together to the opposite of isMicOn; a null
                // presenter makes the !! throw.
                if (!(target.presenter as MeetingRoomModePresenter?)?.isMicOn!!) {
                    (target.presenter as MeetingRoomModePresenter?)?.enableMicrophone(true)
                    (target.presenter as MeetingRoomModePresenter?)?.enableSpeaker(true)
                } else {
                    (target.presenter as MeetingRoomModePresenter?)?.enableMicrophone(false)
                    (target.presenter as MeetingRoomModePresenter?)?.enableSpeaker(false)
                }
            }
            /**
             * 切换自动播放
             */
            4 -> {
                // With a headset connected, the click does nothing.
                if (!(target as MeetingRoomModeActivity).headsetConnected) {
                    if (!(target.presenter as MeetingRoomModePresenter?)?.isAutoPlay!!) {
                        (target.presenter as MeetingRoomModePresenter?)?.setAutoPlay(true)
                    } else {
                        (target.presenter as MeetingRoomModePresenter?)?.setAutoPlay(false)
                    }
                }
            }
            /**
             * 切换摄像头
             */
            5 -> {
                // When isHost is true the camera cannot be toggled; otherwise camera and video
                // follow the opposite of isVideoOn together.
                if ((target as MeetingRoomModeActivity).isHost) {
                    ErrorHandler.showToast(target, "语音模式中不可开启摄像头")
                    return
                }
                if (!(target.presenter as MeetingRoomModePresenter?)?.isVideoOn!!) {
                    (target.presenter as MeetingRoomModePresenter?)?.enableCamera(true)
                    (target.presenter as MeetingRoomModePresenter?)?.switchVideo(true)
                } else {
                    (target.presenter as MeetingRoomModePresenter?)?.enableCamera(false)
                    (target.presenter as MeetingRoomModePresenter?)?.switchVideo(false)
                }
            }
            /**
             * 共享菜单
             */
            6 -> {
                if ((target as MeetingRoomModeActivity).isHost) {
                    ErrorHandler.showToast(target, "语音模式中不可共享")
                    return
                }
                // The audience role is refused before the sharing state is checked.
                if ((target.presenter as MeetingRoomModePresenter?)?.role == SudiRoomRole.AUDIENCE) {
                    ErrorHandler.showToast(target, "请先举手发言")
                    return
                }
                //没有人共享 或者当前是我自己的共享
                if (!(target.presenter as MeetingRoomModePresenter?)?.isSharing!! || (target.presenter as MeetingRoomModePresenter?)?.isSelfSharing!!) {
                    // Reached only when nobody shares or the sharer is this user.
                    target.run {
                        // The share popup is created once with shareMenuCallback and reused on
                        // later clicks.
                        if (shareMenuPopup == null) {
                            shareMenuPopup =
                                SharePopup(this).also {
                                    it.callback = shareMenuCallback
                                    it.create()
                                }
                        }
                        shareMenuPopup?.showAbove(v)
                        // Passing null clears every pending callback and message on
                        // autoHideHandler, so the menu stays visible instead of being auto-hidden.
                        autoHideHandler.removeCallbacksAndMessages(null)
                        setMenuVisible(true)
                    }
                    return
                }
                // Someone else is sharing, and the toast names that participant's username.
                ErrorHandler.showToast(target, "${(target.presenter as MeetingRoomModePresenter?)?.shareInfo?.participantInfo?.username}正在共享")
            }
            7 -> {
                // Delegates to the activity's static helper, anchored at the clicked view.
                MeetingRoomModeActivity.showSharePopup(target as MeetingRoomModeActivity, v)
            }
        }
    }
}
