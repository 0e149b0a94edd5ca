/*
 * Shows the clear icon of a PhoneValidateActivity input only while that input has focus and hides
 * it otherwise. Type 0 drives the phone-number icon, type 1 the code icon, and any other type does
 * nothing.
 */
package com.ralterio.meeting.login.login

import android.view.View
import android.widget.ImageView
import com.ralterio.meeting.login.R

class ClearIconFocusListener(private val type: Int, private val activity: PhoneValidateActivity) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                activity.findViewById<ImageView>(R.id.iv_phone_number_clear)
                    .visibility = if (hasFocus) View.VISIBLE else View.GONE
            }
            1 -> {
                activity.findViewById<ImageView>(R.id.iv_validate_code_clear)
                    .visibility = if (hasFocus) View.VISIBLE else View.GONE
            }

        }
    }

}
