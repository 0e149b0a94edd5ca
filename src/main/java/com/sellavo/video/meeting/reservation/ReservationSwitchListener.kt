/*
 * Writes each meeting switch's state into the presenter's appointInfo, one listener per switch
 * with an integer code that picks the flag. Code 3 instead sets the activity's pwdEnabled, which
 * the commit handler reads to decide whether to check the password, and it shows or hides the
 * password field. Unknown codes do nothing, and with a null presenter the flag writes are skipped.
 */
package com.sellavo.video.meeting.reservation

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView

import app.core.module.meeting.reserve.ReservationPresenter

import com.sellavo.video.meeting.R

class ReservationSwitchListener(
    private val switchButton: Int,
    private val activity: ReservationActivity
) : CompoundButton.OnCheckedChangeListener {
    /**
     * 0: participant video, 1: participant mic, 2: auto call,
     * 3: password, 4: host video, 5: host mic
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (switchButton) {
            0 -> (activity.presenter as ReservationPresenter?)?.appointInfo?.participantVideoStatus = isChecked
            1 -> (activity.presenter as ReservationPresenter?)?.appointInfo?.participantMicStatus = isChecked
            2 -> (activity.presenter as ReservationPresenter?)?.appointInfo?.autoCall = isChecked
            3 -> {
                activity.pwdEnabled = isChecked
                activity.findViewById<EditText>(R.id.edt_pwd).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
                // The clear icon shows only when the switch is on and the field already holds
                // text; `and` evaluates both sides every time.
                activity.findViewById<ImageView>(R.id.iv_clear_pwd).visibility =
                    if (isChecked and activity.findViewById<EditText>(R.id.edt_pwd).text.isNotEmpty()) View.VISIBLE else View.GONE
            }
            4 -> (activity.presenter as ReservationPresenter?)?.appointInfo?.moderatorVideoStatus = isChecked
            5 -> (activity.presenter as ReservationPresenter?)?.appointInfo?.moderatorMicStatus = isChecked
        }
    }
}
