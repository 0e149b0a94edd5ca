/*
 * Places this layout's children at fixed rectangles, computed once at construction from the screen
 * size rather than from the bounds it is given. The overlay set, one full-screen tile plus an
 * inset tile, is used when there are at most two video items. The grid set is used beyond that: a
 * large 16:9 tile covering three quarters of the width and three smaller tiles stacked on the
 * right. onMeasure and onLayout read the same set and apply it by child index, so children beyond
 * the rectangle count are neither measured nor laid out.
 */
package com.ralterio.meeting.meeting.room.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Scroller
import app.common.ScreenUtil
import e.i.a.i

class VideoRostrumLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var screenWidth: Int
    private var screenHeight: Int

    private val overlayRects = mutableListOf<Rect>()
    private val gridRects = mutableListOf<Rect>()
    private var scroller: Scroller

    var videoItems: List<VideoItemView> = mutableListOf()

    init {
        screenWidth = ScreenUtil.getScreenWidth(context)
        screenHeight = ScreenUtil.getScreenHeight(context)

        val orientation = resources.configuration.orientation

        // In landscape the two dimensions are swapped so screenWidth holds the short side. When a
        // navigation bar is present, the context must be an Activity for the cast to succeed.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth > screenHeight) {
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
            if (ScreenUtil.hasNavigationBar(context)) screenHeight -= i.b(context as Activity)
        } else {
            if (ScreenUtil.hasNavigationBar(context)) screenHeight -= i.a(context as Activity)
        }

        // Both overlay rectangles use screenHeight as the horizontal extent. The inset ends
        // INSET_RIGHT_MARGIN from the right edge, is INSET_WIDTH wide, and spans INSET_TOP to
        // INSET_TOP + INSET_HEIGHT.
        val overlayWidth = screenHeight - INSET_WIDTH
        overlayRects.add(Rect(0, 0, screenHeight, screenWidth))

        overlayRects.add(Rect(overlayWidth - INSET_RIGHT_MARGIN, INSET_TOP, screenHeight - INSET_RIGHT_MARGIN, INSET_HEIGHT + INSET_TOP))


        // After this swap screenWidth is the long side, which the grid math below relies on.
        if (screenHeight > screenWidth) {
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
        }

        //屏幕宽度、长度的4分之3
        val gridWidth = screenWidth / 4f * 3

        // Example: a 2000x1000 screen gives gridWidth 1500 and a tile height of 1500 / 16 * 9 =
        // 843. The tile is centred vertically, so top = (1000 - 843) / 2 = 78 and bottom = 921.
        gridRects.add(Rect(0, ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() , gridWidth.toInt(), ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() + (gridWidth / 16f * 9f).toInt()))

        // The right-column tiles are screenWidth - gridWidth wide with 16:9 height and are stacked
        // from the same top. In the example, 500 wide gives 281 high, so the tops are 78, 359 and
        // 640.
        gridRects.add(Rect(gridWidth.toInt(), ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt(), screenWidth, ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt()))
        gridRects.add(Rect(gridWidth.toInt(), ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt(), screenWidth, ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt()))
        gridRects.add(Rect(gridWidth.toInt(), ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt(), screenWidth, ((screenHeight - (gridWidth / 16f * 9f).toInt()) / 2f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt() + ((screenWidth - gridWidth.toInt()) / 16f * 9f).toInt()))

        scroller = Scroller(context)
    }

    /**
     * The choice depends on videoItems, not on childCount: two or fewer items use the two overlay
     * rectangles, and more use the four grid rectangles.
     */
    private fun getCurrentRects(): List<Rect> {
        return if (videoItems.size <= overlayRects.size) overlayRects
        else gridRects
    }

    /**
     * The given bounds are ignored; each child gets the absolute rectangle at its index.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getCurrentRects().forEachIndexed { index, rect ->
            if (index < childCount) {
                getChildAt(index)?.layout(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
    }

    /**
     * This view sizes itself with the default rules, while each child is measured to exactly its
     * rectangle.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        getCurrentRects().forEachIndexed { i, rect ->
            if (i < childCount) getChildAt(i)?.measure(
                MeasureSpec.makeMeasureSpec(
                    rect.width(),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * Each density-scaled size is computed once, when the companion object is first used.
     */
    companion object {
        private val INSET_HEIGHT = ScreenUtil.dpToPx(200f)
        private val INSET_WIDTH = ScreenUtil.dpToPx(360f)
        private val INSET_TOP = ScreenUtil.dpToPx(145f)
        private val INSET_RIGHT_MARGIN = ScreenUtil.dpToPx(35f)
    }
}
