/*
 * Builds fixed rectangles from the screen size once, at construction, and places each child video
 * item into the rectangle at its index. There are two sets: a two-slot landscape set (the full
 * screen plus a small inset near the right) and a four-slot portrait set (a large left tile with
 * three stacked tiles to its right). getCurrentRects uses the landscape set while videoItems has
 * no more entries than that set has slots. onMeasure and onLayout both use that choice, sizing
 * each child exactly to its rectangle and placing it there. Children beyond the chosen set's count
 * are neither measured nor laid out.
 */
package com.sellavo.video.meeting.room.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Scroller

import b.i.a.h_2
import lib.meeting.base.util.screen.ScreenUtils
import lib.meeting.base.util.screen.StatusBarUtils

/**
 * 演讲者模式的布局
 */
class VideoRostrumLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : ViewGroup(context,
    attrs,
    defStyleAttr) {
    /**
     * These start as screen width and app height and are swapped and reduced below before the
     * rectangles use them.
     */
    private var screenLongSide: Int
    private var screenShortSide: Int
    private val landscapeRects: MutableList<Rect> =
        mutableListOf()
    private val portraitRects: MutableList<Rect> = mutableListOf()
    var videoItems: MutableList<VideoItemView> = mutableListOf()

    init {
        screenShortSide = ScreenUtils.getScreenWidth(context)
        screenLongSide = ScreenUtils.getAppScreenHeight(context)

        // In landscape with width greater than height, the two values are swapped. In either
        // branch, when a navigation bar is present, a value from h_2 is subtracted from
        // screenLongSide, which needs the context to be an Activity.
        when {
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && screenShortSide > screenLongSide -> {
                val temp = screenLongSide
                screenLongSide = screenShortSide
                screenShortSide = temp
                if (ScreenUtils.hasNavigationBar(context)) {
                    screenLongSide -= h_2.b(context as Activity)
                }
            }
            else -> {
                if (ScreenUtils.hasNavigationBar(context)) {
                    screenLongSide -= h_2.a(context as Activity)
                }
            }
        }

        // Slot 0 covers the whole landscape area, screenLongSide by screenShortSide.
        landscapeRects.add(Rect(0, 0, screenLongSide, screenShortSide))

        //右下角大小,顶部距离,右边距离
       val rostrumRightBottomRect = Rect(screenLongSide - SMALL_VIDEO_RIGHT_OFFSET,
            SMALL_VIDEO_TOP,
            screenLongSide,
            SMALL_VIDEO_TOP + SMALL_VIDEO_HEIGHT)

        // The inset is SMALL_VIDEO_RIGHT_OFFSET wide at the right edge, SMALL_VIDEO_HEIGHT tall
        // from SMALL_VIDEO_TOP down, then shifted left by SMALL_VIDEO_MARGIN.
        rostrumRightBottomRect.offset(-SMALL_VIDEO_MARGIN, 0)

        landscapeRects.add(
            rostrumRightBottomRect
        )

        val temp: Int
        // After this, screenShortSide holds the larger value and screenLongSide the smaller, and
        // the portrait rectangles use them as horizontal and vertical extent.
        if (screenLongSide > screenShortSide) {
            temp = screenLongSide
            screenLongSide = screenShortSide
            screenShortSide = temp
        }

        // The left tile is three quarters of screenShortSide wide at 16:9 and is centered
        // vertically. Example: 2000 and 1000 give w 1500, h 843 and t 78.
        var w = (screenShortSide / 4f) * 3
        var h = (9 * w / 16).toInt()
        var t = ((screenLongSide - h) / 2f).toInt()

        portraitRects.add(Rect(0, t, w.toInt(), t + h))
        t = ((screenLongSide - h) / 2f).toInt()
        // Each right tile is the remaining width, 16:9 tall and stacked from t: with 500 left
        // over, the height is 281 and the tops are 78, 359 and 640.
        portraitRects.add(Rect(w.toInt(), t, screenShortSide, t + ((screenShortSide - w.toInt()) / 16f * 9).toInt()))

        w = (screenShortSide / 4f) * 3
        val rightRect2 = Rect((w).toInt(),
            t + ((screenShortSide - w.toInt()) / 16f * 9).toInt(),
            screenShortSide,
            t + ((screenShortSide - w.toInt()) / 16f * 9).toInt() + ((screenShortSide - w.toInt()) / 16f * 9).toInt())
        portraitRects.add(rightRect2)

        w = (screenShortSide / 4f) * 3
        portraitRects.add(Rect((w).toInt(),
            t + ((screenShortSide - w.toInt()) / 16f * 9).toInt() + ((screenShortSide - w.toInt()) / 16f * 9).toInt(),
            screenShortSide,
            t + ((screenShortSide - w.toInt()) / 16f * 9).toInt() + ((screenShortSide - w.toInt()) / 16f * 9).toInt() + ((screenShortSide - w.toInt()) / 16f * 9).toInt()))

        Scroller(context)
    }

    private fun getCurrentRects(): MutableList<Rect> {
        val currentRects: MutableList<Rect>
        currentRects = when {
            // The landscape set is used while there are at most two video items; otherwise the
            // portrait set is used.
            videoItems.size <= landscapeRects.size -> {
                landscapeRects
            }
            else -> {
                portraitRects
            }
        }
        return currentRects
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val currentRects = getCurrentRects()
        for (index in 0 until currentRects.size) {
            val rect = currentRects[index]
            // Rectangles without a matching child are skipped.
            if (index < childCount) {
                val childAt = getChildAt(index)
                if (childAt != null) {
                    childAt.layout(rect.left, rect.top, rect.right, rect.bottom)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets this view's own size, and each child is then measured exactly to
        // the rectangle onLayout will give it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val currentRects = getCurrentRects()
        for (index in 0 until currentRects.size) {
            val rect = currentRects[index]
            if (index < childCount) {
                val childAt = getChildAt(index)
                childAt?.measure(
                    MeasureSpec.makeMeasureSpec(rect.width(),
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rect.height(),
                    MeasureSpec.EXACTLY))
            }

        }

    }

    companion object {
        /**
         * Computed once when the companion object is initialized.
         */
        private val SMALL_VIDEO_HEIGHT = StatusBarUtils.dp2px(200f)
        private val SMALL_VIDEO_RIGHT_OFFSET = StatusBarUtils.dp2px(360f)
        private val SMALL_VIDEO_TOP = StatusBarUtils.dp2px(145f)

        /*距离右边的距离*/
        private val SMALL_VIDEO_MARGIN = StatusBarUtils.dp2px(35f)
    }
}
