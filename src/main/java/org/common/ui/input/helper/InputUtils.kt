package org.common.ui.input.helper

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Input field helpers: hiding the soft keyboard and checking a mobile number.
 */
object InputUtils {

    /**
     * Hides the soft keyboard that the view's window shows.
     */
    fun hideKeyboard(view: View, context: Context) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    fun isPhoneNumber(text: String): Boolean = text.matches(Regex("^1\\d{10}$"))
}
