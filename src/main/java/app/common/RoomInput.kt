package app.common

import android.widget.EditText

/**
 * The trimmed text of a required field; an empty field shows emptyMessage and gives null.
 */
fun validateInput(field: EditText?, emptyMessage: String): String? {
    val text = field?.text?.toString()?.trim()
    if (text.isNullOrEmpty()) {
        ToastUtil.showToast(emptyMessage)
        return null
    }
    return text
}
