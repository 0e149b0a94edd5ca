/*
 * Handles the loudspeaker toggle. When the change is allowed, it flips the local speaker state and
 * asks RtcEngine to apply it for the current account. Otherwise it shows a ban dialog that is
 * built once and cached on the controller, whose buttons let the user cancel or apply to open the
 * speaker.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import app.common.ScreenUtil
import app.common.DialogFactory
import app.meeting.room.view.callback.SpeakerToggleCallback
import app.rtc.RtcEngine
import unnamed.RoomApplySpeakerClickListener
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * "Toggle speaker" action for the more popup.
 */
internal class MorePopSpeakerAction(
    private val controller: RoomController,
    private val myInfo: SudiParticipant?,
) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        // isChecked true gives enable=false, so switching the speaker off is always allowed.
        // Enabling needs speakerPermission or the HOST role. For example, an attendee without
        // permission who passes false reaches the dialog.
        if (controller.speakerPermission || isChecked || myInfo?.role == SudiRoomRole.HOST) {
            val enable = !isChecked
            controller.enableSpeaker(enable)
            // The account comes from getMyInfoBlock, not from myInfo, so a null block passes a
            // null account.
            RtcEngine.getInstance().muteRemoteSpeaker(
                controller.getMyInfoBlock?.invoke()?.account, enable,
                SpeakerToggleCallback(controller),
            )
        } else {
            // The dialog and its two listeners are created only on the first denial, and later
            // denials reuse them.
            if (controller.hostBanLoudSpeakerDialog == null) {
                val view = LayoutInflater.from(controller.context)
                    .inflate(R.layout.dialog_host_ban_loudspeaker, null)
                val dialogWidth = ScreenUtil.dpToPx(299f)
                val dialogHeight = ScreenUtil.dpToPx(153f)
                controller.hostBanLoudSpeakerDialog =
                    DialogFactory.createDialog(
                        controller.context, view, Gravity.CENTER,
                        R.style.center_alpha_scale_animation, dialogWidth, dialogHeight,
                    )

                // Cancel button
                controller.hostBanLoudSpeakerDialog?.findViewById<TextView>(R.id.tv_cancel_apply_dialog)
                    ?.setOnClickListener(RoomApplySpeakerClickListener(0, controller))

                // Apply for enabling speaker
                controller.hostBanLoudSpeakerDialog?.findViewById<TextView>(R.id.tv_apply_to_open_speaker)
                    ?.setOnClickListener(RoomApplySpeakerClickListener(1, controller))
            }

            // Each time the dialog is shown, full-screen mode is switched on as well.
            controller.hostBanLoudSpeakerDialog?.show()
            controller.setFullScreen(true)
        }
    }
}
