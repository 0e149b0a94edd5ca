/*
 * Empties one input of a PhoneValidateActivity when clicked: type 0 the phone-number field, type 1
 * the validate-code field, and other types nothing. The text watchers on those fields then see the
 * empty text.
 */
package com.ralterio.meeting.login.login

import android.view.View
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.login.R

class ClearTextClickListener(private val type: Int, private val activity: PhoneValidateActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                activity.findViewById<EmojiEditText>(R.id.edt_phone_number)
                    .setText("")
            }
            1 -> {
                activity.findViewById<EmojiEditText>(R.id.edt_validate_code)
                    .setText("")
            }
        }
    }

}
