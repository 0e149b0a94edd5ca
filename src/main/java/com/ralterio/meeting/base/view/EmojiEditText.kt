/*
 * An edit text that checks any change of two or more characters and, if the whole text then holds
 * a disallowed character, puts back the text from before the change. beforeTextChanged saves the
 * text and onTextChanged checks it. The ignoreChange flag lets the restoring setText pass through
 * both callbacks unchecked.
 */
package com.ralterio.meeting.base.view

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.common.ToastUtil

/**
 * 支持禁用Emoji表情符号的输入框
 */
class EmojiEditText : AppCompatEditText {
    constructor(context: Context?) : super(context) {
        addEmojiFilter()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addEmojiFilter()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addEmojiFilter()
    }

    /**
     * 跳出循环
     */
    private var ignoreChange = false

    /**
     * 上一次的字符串
     */
    private var lastText: String? = null

    private fun addEmojiFilter() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (!ignoreChange) {
                    lastText = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ignoreChange) {
                    // Resetting the flag here means only the one change fired by setText below is
                    // skipped.
                    ignoreChange = false
                    return
                }

                // Typing "a" gives count 1 and returns, while one emoji, stored as two UTF-16
                // units, gives count 2.
                if (count < 2) {
                    return
                }

                var haveEmoji = false

                // The whole text is scanned, not just the inserted part.
                for (c in s.toString()) {
                    if (isAllowedChar(c.toInt()).not()) {
                        haveEmoji = true;
                        break;
                    }
                }

                if(haveEmoji){
                    // The flag is set before setText so the callbacks it fires neither overwrite
                    // lastText nor run the check again.
                    ignoreChange = true

                    ToastUtil.showToast("不支持输入Emoji表情符号")

                    setText(lastText)

                    if (text is Spannable) {
                        val spanText = text as Spannable
                        Selection.setSelection(spanText, spanText.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Tests one UTF-16 unit. The surrogate range 0xD800..0xDFFF lies outside every allowed range,
     * so any character stored as a surrogate pair fails, as do control codes other than 0x0, 0x9,
     * 0xA and 0xD.
     */
    private fun isAllowedChar(codePoint: Int): Boolean {
        return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD ||
                codePoint in 0x20..0xD7FF ||
                codePoint in 0xE000..0xFFFD ||
                codePoint in 0x10000..0x10FFFF
    }
}
