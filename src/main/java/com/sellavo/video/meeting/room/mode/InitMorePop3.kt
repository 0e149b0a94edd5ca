/*
 * Callback for the loudspeaker control. While the presenter is not initialized and the argument is
 * false, it shows a dialog instead of changing the speaker; otherwise it passes the negated
 * argument to enableSpeaker. The dialog is inflated and built on the first such call and kept on
 * the activity, so later calls only show it again. For example, true gives enableSpeaker(false),
 * and false with an initialized presenter gives enableSpeaker(true).
 */
package com.sellavo.video.meeting.room.mode

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sellavo.video.meeting.R
import shared.video.meeting.common.util.StatusBarUtils
import unnamed.HostBanDialogClickListener

class InitMorePop3(private val activity: MeetingAsParticipantActivity) : (Boolean) -> Unit {
    override fun invoke(isClick: Boolean) {
        val initialized = activity.presenter?.isInitialized!!
        if (!initialized && !isClick) {
            // The inflated view is the build-once guard; activity.dialog is assigned in the same
            // block and reused afterwards.
            if (activity.hostBanLoudSpeakerView == null) {
                activity.hostBanLoudSpeakerView =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_host_ban_loudspeaker, null)
                val w = StatusBarUtils.dp2px(299.0f)
                val h = StatusBarUtils.dp2px(153.0f)
                val view: View? = activity.hostBanLoudSpeakerView
                val style = R.style.center_alpha_scale_animation
                // Uses the parent activity as the dialog's context when this activity has one,
                // otherwise the activity itself.
                val context = activity.parent ?: activity
                val dialog = Dialog(context, com.sellavo.video.base.R.style.common_dialogs).apply {
                    setContentView(view!!)
                    window!!.apply {
                        setGravity(Gravity.CENTER)
                        if (style > -1) setWindowAnimations(style)
                        attributes?.apply {
                            width = w
                            height = h
                        }
                        // Assigning attributes back goes through setAttributes, which makes the
                        // window apply the edited 299 by 153 dp size.
                        attributes = attributes
                    }
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                }
                activity.dialog = dialog
                // Listener 0 goes on the cancel text and listener 1 on the apply-to-open-speaker
                // text.
                dialog.findViewById<TextView>(R.id.tv_cancel_apply_dialog)
                    ?.setOnClickListener(HostBanDialogClickListener(0, activity))
                activity.dialog?.findViewById<TextView>(R.id.tv_apply_to_open_speaker)
                    ?.setOnClickListener(HostBanDialogClickListener(1, activity))
            }
            activity.dialog?.show()
            activity.setKeepScreenOn(true)
        } else {
            activity.presenter?.enableSpeaker(!isClick)
        }
    }
}
