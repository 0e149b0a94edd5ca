/*
 * Asks the user what to do about a meeting that is still open. The room details arrive as a
 * serialized argument. Cancel leaves the room on both the main stream and the share stream. Join
 * first requires camera and microphone permission, then rejoins the room as a reconnect using the
 * stored password and audio and video states. A room-state observer registered at construction
 * closes the dialog when the room reports CLOSED.
 */
package app.dialog

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import pub.devrel.easypermissions.EasyPermissions
import app.dialog2.BaseDialogFragment
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.client.arguments.UnfinishedRoomInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomStateUpdateMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.alvovik.rtcengine.constants.SudiRoomState
import com.alvovik.rtcengine.constants.SudiStreamType

@Route(path = "/base/MeetingUnfinishedMeetingDialog")
class UnfinishedMeetingDialog() :
    BaseDialogFragment() {

    /**
     * The info is stored in the arguments bundle, so roomInfo can read it back from there.
     */
    constructor(unfinishedRoomInfo: UnfinishedRoomInfo) : this() {
        arguments = Bundle().apply { putSerializable("unfinishedRoomInfo", unfinishedRoomInfo) }
    }

    private class UnfinishedDialogClickListener(
        private val index: Int,
        private val owner: Any
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val dialog = owner as UnfinishedMeetingDialog
            when (index) {
                // With a blank roomId the leave calls are skipped but the dialog still closes. If
                // roomInfo is null, nothing happens and the dialog stays open.
                0 -> dialog.roomInfo?.let {
                    if (!TextUtils.isEmpty(it.roomId)) {
                        RtcEngine.getInstance().leaveRoomWithType(
                            it.roomId,
                            SudiStreamType.MAIN,
                            null
                        )
                        RtcEngine.getInstance().leaveRoomWithType(
                            it.roomId,
                            SudiStreamType.SHARE,
                            null
                        )
                    }
                    dialog.dismiss()
                }
                1 -> {
                    dialog.activity?.let {
                        // If either permission is missing, the handler asks for it and returns
                        // without joining. The join only runs on a tap when both permissions are
                        // already held.
                        if (!EasyPermissions.hasPermissions(it, *dialog.permissions)) {
                            EasyPermissions.requestPermissions(
                                dialog,
                                dialog.resources?.getString(R.string.str_camera_audio_tips),
                                dialog.requestCode,
                                *dialog.permissions
                            )
                            return
                        }
                    }

                    // If roomInfo is null, this step is skipped and the dialog is not dismissed.
                    dialog.roomInfo?.let {
                        if (!TextUtils.isEmpty(it.roomId)) {
                            val joinMeetingRequestManager = JoinRoomManager(EmptyJoinRoomCallback())
                            val param = JNiJoinRoomParam().apply {
                                roomId = it.roomId
                                password = it.password
                                audioStatus = it.audioInStatus
                                videoStatus = it.videoStatus
                                // Marks the join as a return to the existing room rather than a
                                // fresh entry.
                                isReconnected = true
                            }
                            joinMeetingRequestManager.joinRoomEx(param, "")
                        }
                        dialog.dismiss()
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * Runs while the fragment is being constructed and uses the fragment itself as the lifecycle
     * owner of the observer.
     */
    init {
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onRoomStateUpdate()
            .observe(this, object : androidx.lifecycle.Observer<RoomStateUpdateMessage> {
                override fun onChanged(message: RoomStateUpdateMessage) {
                    if (message.state == SudiRoomState.CLOSED) {
                        dismiss()
                    }
                }
            })
    }

    /**
     * The getter reads the arguments again on every access, so it yields null if no info was set.
     */
    private val roomInfo: UnfinishedRoomInfo?
        get() = arguments?.getSerializable("unfinishedRoomInfo") as UnfinishedRoomInfo?
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Passed with the permission request so that the result can be matched to it.
     */
    private val requestCode = 10086

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        view!!.let {
            it.findViewById<TextView>(R.id.tv_cancel)
                .setOnClickListener(UnfinishedDialogClickListener(0, this))
            it.findViewById<TextView>(R.id.tv_join_meeting)
                .setOnClickListener(UnfinishedDialogClickListener(1, this))
        }
    }

    override val layoutId: Int get() {
        return R.layout.dialog_unfinished_meeting
    }

    override fun onReleaseResources() {

    }
}
