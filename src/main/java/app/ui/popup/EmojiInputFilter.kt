package app.ui.popup

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops typed or pasted text that holds an emoji (a surrogate pair); other input passes unchanged.
 */
class EmojiInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        for (i in start until end) {
            if (Character.isSurrogate(source[i])) {
                return ""
            }
        }
        return null
    }
}
