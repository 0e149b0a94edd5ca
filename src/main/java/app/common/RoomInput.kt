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

/**
 * The join's useIdInRoom flag: "1" when the typed id is a phone number (11 digits starting with
 * 1), which names a member's personal room, else "0".
 */
fun isIdInRoom(roomId: String?): String = if (roomId != null && roomId.matches(Regex("1\\d{10}"))) "1" else "0"
