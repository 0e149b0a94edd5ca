/*
 * Wraps a PopupWindow around a layout inflated from a resource id. Callers set the public fields
 * first, such as width, height, the touch flags and dismissListener, then call createPopup.
 * createPopup inflates the view, lets the subclass bind it through initContentView, and builds the
 * window from those fields. The show methods and dismiss act on that window, so they do nothing if
 * called before createPopup, while popupWindow is still null.
 */
package com.ralterio.meeting.base.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.ralterio.meeting.base.R

abstract class BasePopup(
    var context: Context,
    private val layoutId: Int
) {
    var contentView: View? = null
    /**
     * A width or height of 0 means fill the parent, because createPopup swaps 0 for MATCH_PARENT.
     */
    var width = 0
    var height = 0

    var popupWindow: PopupWindow? = null

    var outsideTouchable = true
    // true：点击外部关闭弹窗；false：点击外部不关闭弹窗
    var focusable = true

    // true：弹窗可接收触摸事件；false：弹窗不接收触摸事件
    var touchable = true
    var dismissListener: (() -> Unit)? = null
    var animationStyle = AnimStyle.NONO

    enum class AnimStyle(val type: Int) {
        NONO(0),
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4)
    }

    abstract fun initContentView(view: View?)

    fun createPopup(): BasePopup {
        // Inflating against a throwaway LinearLayout with attachToRoot false resolves the root's
        // layout params without adding the view to any parent.
        contentView = LayoutInflater.from(context).inflate(layoutId, LinearLayout(context), false)
        // Tapping the root's own area closes the popup; clicks handled by child views don't reach
        // this listener.
        contentView?.setOnClickListener {
            dismiss()
        }
        initContentView(contentView)
        popupWindow = PopupWindow(contentView, width, height)
        popupWindow?.let {
            it.isOutsideTouchable = outsideTouchable
            it.isTouchable = touchable
            it.width = if (width == 0) ViewGroup.LayoutParams.MATCH_PARENT else width
            it.height = if (height == 0) ViewGroup.LayoutParams.MATCH_PARENT else height
            it.isFocusable = focusable
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.animationStyle = R.style.meeting_popup_anim_style
            it.setOnDismissListener { dismissListener?.invoke() }
        }
        // With clipping off, the window is placed at the given coordinates even when part of it
        // extends past the screen edge.
        popupWindow?.isClippingEnabled = false
        return this
    }

    fun showAtBottomLeft(view: View, x: Int, y: Int) {
        popupWindow?.showAtLocation(view, Gravity.LEFT or Gravity.BOTTOM, x, y)
    }

    fun showAtBottomRight(view: View, x: Int, y: Int) {
        popupWindow?.showAtLocation(view, Gravity.BOTTOM or Gravity.RIGHT, x, y)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    //弹窗显示在控件上方
    fun showAboveView(view: View, offsetX: Int, offsetY: Int) {
        // Unbounded measuring gives the content's natural size before it has been laid out, so the
        // popup can be centred above the anchor.
        contentView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val measuredWidth =
            if (contentView != null) contentView!!.measuredWidth else 0
        val measuredHeight =
            if (contentView != null) contentView!!.measuredHeight else 0
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // For an anchor at screen x=100, y=500 with width 200, content of 80x40 and zero offsets,
        // the popup lands at x=100+100-40=160 and y=500-40=460, so it is centred over the anchor
        // and sits against its top edge.
        popupWindow?.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            location[0] + view.width / 2 - measuredWidth / 2 + offsetX,
            location[1] - measuredHeight + offsetY
        )
    }

    /**
     * This only works after createPopup, because the window is null before then and createPopup
     * sets its own animation style.
     */
    fun setAnimationStyle(type: Int) {
        popupWindow?.animationStyle  = type
    }
}
