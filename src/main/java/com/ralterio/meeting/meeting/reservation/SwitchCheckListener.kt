/*
 * Copies each switch toggle into the presenter's appointRoomInfo, choosing the field by the kind
 * code that ReservationActivity assigns to each switch. Codes 0 to 2 and 4 to 5 set the
 * participant, host and autoCall flags, and code 3 handles the password switch. appointRoomInfo is
 * read with a safe call, so with no presenter the flag changes are skipped.
 */
package com.ralterio.meeting.meeting.reservation

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.meeting.R
import androidx.appcompat.widget.AppCompatEditText

class SwitchCheckListener(private val kind: Int, private val activity: ReservationActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {

        val appointInfo = activity.presenter?.appointRoomInfo
        when (kind) {
            0 -> {
                appointInfo?.participantVideoStatus = checked
            }

            1 -> {
                appointInfo?.participantMicStatus = checked
            }
            2 -> {
                appointInfo?.autoCall = checked
            }
            3 -> {
                // Kind 3 changes no appointRoomInfo field. It sets pwdEnabled, which the commit
                // button checks, and shows or hides the password field.
                activity.pwdEnabled = checked
                activity.findViewById<EmojiEditText>(R.id.edt_pwd).visibility = if (checked) View.VISIBLE else View.GONE
                val text = activity.findViewById<AppCompatEditText>(R.id.edt_pwd).text
                activity.findViewById<ImageView>(R.id.iv_clear_pwd).visibility = if (checked && (text == null || text.isNotEmpty())) View.VISIBLE else View.GONE
            }
            4 -> {
                appointInfo?.moderatorVideoStatus = checked
            }
            5 -> {
                appointInfo?.moderatorMicStatus = checked
            }
        }
    }

}
