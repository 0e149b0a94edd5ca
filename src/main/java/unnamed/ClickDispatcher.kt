/*
 * Routes toolbar clicks in a meeting room to actions on a RoomController, choosing the branch by
 * an integer code fixed when the listener is built. Each branch casts the stored target to
 * RoomController and reads or changes its state: speaker, microphone, camera, screen share and the
 * various popups. Popups and dialogs are built on first use, stored on the controller and reused
 * on later clicks. Role checks go through getMyInfoBlock, and the branches that show a popup also
 * call setFullScreen(true).
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import app.common.ScreenUtil
import app.common.ToastUtil
import app.meeting.popup.ManagePopup
import app.meeting.popup.MeetingInfoPopup
import app.meet.host.events.InviteCallListDialog
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meet.view.InviteListPopShower
import com.ralterio.meeting.meeting.room.meet.view.MorePopToolbarAction
import com.ralterio.meeting.meeting.room.meet.view.RoomControllerInviteListPopAction
import com.ralterio.meeting.meeting.room.meet.view.RoomControllerMeetingInfoPopAction
import com.ralterio.meeting.meeting.room.meet.view.RoomController
import com.ralterio.meeting.meeting.room.meet.view.RoomControllerScreenSharePopAction
import com.ralterio.meeting.meeting.room.meet.view.RoomControllerSwitchCameraCallback
import com.alvovik.rtcengine.constants.SudiRoomRole
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

/**
 * The action value picks the branch in onClick, from 0 to 10. Target is cast to RoomController
 * inside every branch, so a target of another type throws ClassCastException on click.
 */
class ClickDispatcher(
    @JvmField val action: Int,
    @JvmField val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {

            // leaveRoom hang_up leaveRoomSuccess()
            0 -> {
                // Only logs here; any confirmation step before leaving is handled by
                // confirmLeaveRoom on the controller.
                AppLogger.getInstance().log(
                    "${(target as RoomController).logTag} leaveRoom hang_up leaveRoomSuccess()",
                    AppLogger.LogLevel.INFO
                )
                (target as RoomController).confirmLeaveRoom()
            }

            // switch speaker
            1 -> {
                val roomController = (target as RoomController)
                // The speaker is toggled unless the earphone check returns true; a null block
                // gives null, which is not true, so the toggle still runs.
                if (roomController.getIsPlugEarPhone?.invoke() != true) {
                    // Flips speakerType: false passes true to applySpeakerMode, and true passes
                    // false.
                    if (!roomController.speakerType) {
                        roomController.applySpeakerMode(true)
                    } else {
                        roomController.applySpeakerMode(false)
                    }
                }
            }

            // show invite member popup
            2 -> {
                val roomController = (target as RoomController)
                val list = roomController.inviteMembers
                if (list != null) {
                    val popup = roomController.inviteCallListDialog
                    // On the first click the dialog gets a CopyOnWriteArrayList copy of the
                    // members and both callbacks; on later clicks the existing dialog only
                    // receives the current list.
                    if (popup == null) {
                        val callListDialog = InviteCallListDialog(
                            roomController.context, CopyOnWriteArrayList(list),
                            roomController.roomId
                        )
                        roomController.inviteCallListDialog = callListDialog
                        callListDialog.onHangUpAll = InviteListPopShower(target)
                        roomController.inviteCallListDialog?.onCallAll = RoomControllerInviteListPopAction(target)
                    } else {
                        popup.updateMembers(list)
                    }

                    // An already added dialog is removed in its own transaction before show,
                    // because a fragment that is already added cannot be added again by show.
                    if (roomController.inviteCallListDialog != null && roomController.inviteCallListDialog!!.isAdded) {
                        roomController.getFragmentManagerBlock?.invoke()?.let {
                            val transaction = it.beginTransaction()
                            transaction.remove(roomController.inviteCallListDialog ?: throw NullPointerException())
                            transaction.commit()
                        }
                    }
                    //添加到fragment
                    roomController.getFragmentManagerBlock?.invoke()?.let {
                        roomController.inviteCallListDialog?.show(it, InviteCallListDialog::class.java.simpleName)
                    }
                }
            }

            // switch camera
            3 -> {
                val roomController = (target as RoomController)
                val logTag = roomController.logTag
                AppLogger.getInstance().log("${logTag} switchCamera setOnClickListener", AppLogger.LogLevel.DEBUG)
                AppLogger.getInstance().log("${logTag} switchCamera switchCamera", AppLogger.LogLevel.DEBUG)
                // Both debug lines are written before the switch runs through the callback's
                // onDone.
                RoomControllerSwitchCameraCallback(target).onDone()
            }

            // net state
            4 -> {
                val roomController = (target as RoomController)
                roomController.netStatePopup?.let {
                    // showAll is true only for the HOST role; a missing block or info gives null,
                    // so showAll is false.
                    it.showAll = roomController.getMyInfoBlock?.invoke()?.role == SudiRoomRole.HOST
                }
                roomController.netStatePopup?.showAtBottomLeft(v, 0, 0)
                roomController.setFullScreen(true)
            }

            // show room and meeting info
            5 -> {
                val roomController = (target as RoomController)
                // The popup is a square sized to the shorter screen side, so a 1080 by 2340 screen
                // gives 1080 by 1080.
                val size = min(ScreenUtil.getScreenHeight(roomController.context), ScreenUtil.getScreenWidth(roomController.context))
                // The popup is created, sized and given its style and copy action only once, then
                // kept on the controller.
                if (roomController.meetingInfoPopup == null) {
                    roomController.meetingInfoPopup = MeetingInfoPopup(roomController.context)
                    roomController.meetingInfoPopup = roomController.meetingInfoPopup?.apply {
                        width = size
                        height = size
                        createPopup()
                    }
                    roomController.meetingInfoPopup?.setAnimationStyle(R.style.meeting_info_style)
                    roomController.meetingInfoPopup?.copyAction = RoomControllerMeetingInfoPopAction(target)
                }
                roomController.meetingInfoPopup?.let {
                    val isHost = roomController.getMyInfoBlock?.invoke()?.role == SudiRoomRole.HOST
                    val info = roomController.meetingInfo
                    // If meetingInfo is null, the room id comes from the controller, the password,
                    // host name and host password are empty strings, and the subject is null.
                    it.showRoomInfo(
                        isHost,
                        info?.roomId ?: roomController.roomId,
                        info?.password ?: "",
                        info?.hostInfo?.accountInfo?.username ?: "",
                        info?.hostPasswd ?: "",
                        info?.subject
                    )
                }
                roomController.meetingInfoPopup?.showAtBottomRight(v, 0, 0)
                roomController.setFullScreen(true)
            }

            // audio
            6 -> {
                val roomController = (target as RoomController)
                val role = roomController.getMyInfoBlock?.invoke()?.role
                // Audience members only get a hand-up toast; every other role, including a null
                // role, toggles the microphone.
                if (role == SudiRoomRole.AUDIENCE) {
                    ToastUtil.showToast(
                        roomController.context,
                        roomController.context.resources.getString(R.string.base_str_please_hand_up_to_speak)
                    )
                } else {
                    if (roomController.mic) {
                        roomController.enableMicrophone(false, allMuted = false, selfOperated = true)
                        roomController.switchMicStatus(false)
                    } else {
                        roomController.enableMicrophone(true, allMuted = false, selfOperated = true)
                        roomController.switchMicStatus(true)
                    }
                    // Reports whatever mic holds after enableMicrophone and switchMicStatus have
                    // run.
                    roomController.operateMicrophoneBlock?.invoke(roomController.mic)
                }
            }

            // video
            7 -> {
                val roomController = (target as RoomController)
                // In audio mode the camera cannot be toggled; the user only sees a toast.
                if (roomController.audioMode) {
                    ToastUtil.showToast(roomController.context, "语音模式中不可开启摄像头")
                } else {
                    if (roomController.video) {
                        roomController.enableCamera(false)
                        roomController.switchVideo(false)
                    } else {
                        roomController.enableCamera(true)
                        roomController.switchVideo(true)
                    }
                    roomController.operateCameraBlock?.invoke(roomController.video)
                }
            }

            // share screen
            8 -> {
                val myInfo = (target as RoomController).getMyInfoBlock?.invoke()
                val roomController = (target as RoomController)
                // The tip is read before any check and can be null through the safe calls; it is
                // shown only in the audience branch.
                val handUpTip = roomController.context?.resources?.getString(R.string.base_str_please_hand_up_to_speak)
                if (roomController.audioMode) {
                    ToastUtil.showToast(roomController.context, "语音模式中不可共享")
                } else {
                    if (myInfo?.role == SudiRoomRole.AUDIENCE) {
                        ToastUtil.showToast(
                            roomController.context,
                            handUpTip
                        )
                    } else {
                        // A null shareStatus, or null info, counts as sharing. With null info the
                        // assignment is skipped, but operateScreenShareBlock still gets false.
                        if (roomController.getMyInfoBlock?.invoke()?.shareStatus != false) {
                            roomController.getMyInfoBlock?.invoke()?.shareStatus = false
                            roomController.operateScreenShareBlock?.invoke(false)
                        } else {
                            // The share popup is built once with its share callback and kept on
                            // the controller for later clicks.
                            if (roomController.mediaController == null) {
                                roomController.mediaController =
                                    ManagePopup(roomController.context).apply {
                                        onShareChanged = RoomControllerScreenSharePopAction(target)
                                    }
                                roomController.mediaController = roomController.mediaController?.apply {
                                    createPopup()
                                }
                            }
                            // Centres the popup horizontally. For example, a 1080 px width and 124
                            // dp at 372 px give an x offset of -(1080 - 372) / 2 = -354.
                            roomController.mediaController?.showAboveView(
                                v,
                                -(ScreenUtil.getScreenWidth(roomController.context) - ScreenUtil.dpToPx(124F)) / 2,
                                -ScreenUtil.dpToPx(12F)
                            )
                            // The dismiss listener is set again on every show, after the popup is
                            // already visible.
                            roomController.mediaController?.dismissListener =
                                MorePopToolbarAction(target)
                            // Passing null clears every pending callback and message on
                            // animHandler before entering full screen.
                            roomController.animHandler.removeCallbacksAndMessages(null)
                            roomController.setFullScreen(true)
                        }
                    }
                }
            }

            // show person list
            9 -> {
                (target as RoomController).showParticipantListFragmentBlock?.invoke()
            }

            // show more popup
            10 -> {
                val roomController = (target as RoomController)
                // recordingEnabled is copied from speakerPermission on each click, so the popup
                // reflects the current permission.
                roomController.morePopup?.recordingEnabled = roomController.speakerPermission
                roomController.morePopup?.showAtBottomLeft(v, 0, 0)
                roomController.setFullScreen(true)
                // The bottom toolbar is hidden only after the more popup has been shown.
                roomController.findViewById<LinearLayout>(R.id.bottomToolBar).visibility =
                    View.GONE

            }

            else -> throw NullPointerException()
        }
    }
}
