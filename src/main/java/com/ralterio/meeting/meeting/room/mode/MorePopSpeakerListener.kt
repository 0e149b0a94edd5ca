/*
 * Handles the speaker toggle from the more popup. When the presenter is not initialized and the
 * toggle is unchecked, it shows a centered dialog, built lazily, whose two buttons hand choice 0
 * or 1 to ApplyOpenSpeakerClickListener. Otherwise it passes the inverted toggle to the presenter
 * and asks the RTC engine to mute or unmute remote audio for the local account.
 */
package com.ralterio.meeting.meeting.room.mode

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.ralterio.meeting.meeting.R
import app.common.DialogFactory
import app.common.ScreenUtil
import app.meeting.room.callbacks.SpeakerCallback
import app.rtc.RtcEngine
import unnamed.ApplyOpenSpeakerClickListener

class MorePopSpeakerListener(private val activity: MeetingAsParticipantActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // A missing presenter throws NullPointerException here instead of being skipped.
        val initialized = activity.presenter?.initialized
            ?: throw NullPointerException()
        if (!initialized && !isChecked) {
            // The view and dialog are built once and reused on later calls; only the view is
            // checked.
            if (activity.hostBanLoudSpeakerView == null) {
                activity.hostBanLoudSpeakerView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_host_ban_loudspeaker, null)

                // The dialog is 299 by 153 dp, converted to pixels.
                val width = ScreenUtil.dpToPx(299f)
                val height = ScreenUtil.dpToPx(153f)

                activity.hostBanLoudSpeakerDialog = DialogFactory.createDialog(
                    activity,
                    activity.hostBanLoudSpeakerView,
                    Gravity.CENTER,
                    R.style.center_alpha_scale_animation,
                    width,
                    height
                )

                activity.hostBanLoudSpeakerDialog?.findViewById<TextView>(R.id.tv_cancel_apply_dialog)
                    ?.setOnClickListener(ApplyOpenSpeakerClickListener(0, activity))
                activity.hostBanLoudSpeakerDialog?.findViewById<TextView>(R.id.tv_apply_to_open_speaker)
                    ?.setOnClickListener(ApplyOpenSpeakerClickListener(1, activity))
            }
            activity.hostBanLoudSpeakerDialog?.show()
            // Fullscreen mode is set after the dialog is shown.
            activity.setFullscreen(true)
        } else {
            activity.presenter?.enableSpeaker(!isChecked)
            // The engine call runs only when a presenter exists, and its callback is built around
            // that same presenter.
            activity.presenter?.let {
                RtcEngine.getInstance().muteRemoteSpeaker(
                    it.myAccount,
                    !isChecked,
                    SpeakerCallback(it)
                )
            }
        }
    }
}
