/*
 * Wraps a PopupWindow around an inflated layout. Callers set width, height and the touch flags,
 * then call create(), which inflates the layout, lets the subclass fill it in through
 * initContentView and builds the window. Before create() runs, popupWindow is null, so the show
 * and dismiss calls do nothing. A tap anywhere on the content view dismisses the popup, and the
 * window's dismiss listener forwards to dismissCallback.
 */
package com.sellavo.video.base.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.sellavo.video.base.R

abstract class BasePopup(var context: Context, private val layoutId: Int) {

    var contentView: View? = null
    var popupWindow: PopupWindow? = null
    var dismissCallback: (() -> Unit)? = null

    enum class AnimStyle(val type: Int) {
        NONO(0), LEFT(1), TOP(2), RIGHT(3), BOTTOM(4)
    }

    /**
     * Zero means wrap content: create() maps 0 to WRAP_CONTENT and passes any other value to the
     * window unchanged.
     */
    var width: Int = 0
    var height: Int = 0

    /**
     * These flags are read only inside create(), so changing them later does not affect a window
     * that already exists.
     */
    var focusable: Boolean = true
    var outsideTouchable: Boolean = true
    var touchable: Boolean = true

    /**
     * Each call inflates a new view and replaces both contentView and popupWindow. It returns this
     * so it can be chained.
     */
    fun create(): BasePopup {
        contentView =
            LayoutInflater.from(context).inflate(layoutId, null)
        contentView?.setOnClickListener {
            dismiss()
        }
        initContentView(contentView)
        popupWindow = PopupWindow(contentView, width, height)
        popupWindow?.run {
            isOutsideTouchable = outsideTouchable
            isTouchable = touchable
            // Inside run, a bare width means the PopupWindow's own width, so the configured value
            // has to be read through this@BasePopup.
            width = if (this@BasePopup.width == 0) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                this@BasePopup.width
            }
            height = if (this@BasePopup.height == 0) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                this@BasePopup.height
            }
            isFocusable = focusable
            // Color 0 is fully transparent, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
            animationStyle = R.style.meeting_popup_anim_style
            setOnDismissListener {
                dismissCallback?.invoke()
            }
            // With clipping off, the window may be placed partly beyond the screen edges.
            isClippingEnabled = false
        }

        return this
    }

    abstract fun initContentView(contentView: View?)

    /**
     * Measures the content without limits to get its natural size, then centres it over the anchor
     * with its bottom at the anchor's top. For example, an anchor at x=100, 80 wide, with its top
     * at y=500 and a 60x40 popup gives x=100+40-30=110 and y=500-40=460.
     */
    fun showAbove(anchor: View) {
        contentView?.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val width = contentView?.measuredWidth ?: 0
        val height = contentView?.measuredHeight ?: 0

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        popupWindow?.showAtLocation(
            anchor,
            Gravity.NO_GRAVITY,
            location[0] + anchor.width / 2 - width / 2,
            location[1] - height
        )
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * With BOTTOM|LEFT gravity, x is an offset from the left edge and y is an offset up from the
     * bottom edge.
     */
    fun showAt(anchor: View, x: Int, y: Int) {
        popupWindow?.showAtLocation(anchor, Gravity.BOTTOM or Gravity.LEFT, x, y)
    }
}
