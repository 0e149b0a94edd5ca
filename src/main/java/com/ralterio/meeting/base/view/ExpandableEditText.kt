/*
 * An edit text that, when the back key is released before the IME handles it, clears focus and
 * runs an optional listener. It also stops handling touches while set not clickable.
 */
package com.ralterio.meeting.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

class ExpandableEditText : AppCompatEditText {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    private var backPressListener: Runnable? = null

    /**
     * This runs once per back press, on key up. It still returns the super
     * result, so the IME also sees back.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            clearFocus()
            backPressListener?.run()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Holds the last value passed to setClickable; while false, onTouchEvent returns false and
     * this view does not handle touches.
     */
    private var touchEnabled = true

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (touchEnabled) super.onTouchEvent(event) else return false
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        touchEnabled = clickable
    }

    /**
     * Passing null removes the listener, but focus is still cleared on back.
     */
    fun setOnBackPressListener(onBackPressed: Runnable?) {
        backPressListener = onBackPressed
    }
}
