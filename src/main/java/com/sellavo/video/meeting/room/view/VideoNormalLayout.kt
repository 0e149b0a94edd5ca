/*
 * Lays out participant video tiles in centred 16:9 grids whose sizes come from the screen, not
 * from this view's measure spec. The constructor computes one rect list for each grid: 1, 2, 4, 6
 * and 9 cells. getCurrentRects picks a list by the size of the list passed to setVideoViews, and
 * onMeasure and onLayout then apply rect i to child i. The grid follows videoViews, not
 * childCount, and any child whose index has no rect is neither measured nor placed.
 */
package com.sellavo.video.meeting.room.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import app.video.lib.common.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar

class VideoNormalLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var fullRects: MutableList<Rect> = mutableListOf()
    private var twoRects: MutableList<Rect> = mutableListOf()
    private var fourRects: MutableList<Rect> = mutableListOf()
    private var sixRects: MutableList<Rect> = mutableListOf()
    private var nineRects: MutableList<Rect> = mutableListOf()
    private var layoutWidth: Int = 0
    private var layoutHeight: Int = 0
    private var videoViews: List<VideoItemView> = ArrayList()

    init {
        // In landscape with a portrait-shaped size, the three arithmetic steps below swap width
        // and height without a temporary variable. For example, 1080x2340 becomes 3420, then 1080,
        // then 2340, giving 2340x1080, after which the navigation bar width comes off the width.
        layoutHeight = ScreenUtils.getScreenHeight(context)
        layoutWidth = ScreenUtils.getScreenWidth(context)
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && layoutHeight > layoutWidth) {
            layoutWidth += layoutHeight
            layoutHeight = layoutWidth - layoutHeight
            layoutWidth = layoutWidth - layoutHeight
            if (ScreenUtils.hasNavigationBar(context)) {
                layoutWidth -= ImmersionBar.getNavigationBarWidth(context as Activity)
            }
        } else if (ScreenUtils.hasNavigationBar(context)) {
            layoutWidth -= ImmersionBar.getNavigationBarHeight(context as Activity)
        }
        //all rects
        var width: Int
        var height: Int
        var itemWidth: Int
        var itemHeight: Int

        // full rect
        fullRects.add(Rect(0, 0, layoutWidth, layoutHeight))

        // 2 rect
        width = (layoutWidth / 2).toFloat().toInt()
        height= ( width / (16f / 9f) ).toFloat().toInt()

        itemWidth = layoutWidth
        itemHeight = layoutHeight
        if (height > itemHeight) {
            height = itemHeight
            width = (height * (16f / 9f)).toInt()
        }


        // itemWidth is reused as the left margin that centres the pair: (2340 - 2*1170)/2 = 0. top
        // = (1080 - 658)/2 = 211, so both rects run from 211 to 869.
        itemWidth = (itemWidth - width * 2) / 2
        var top = (itemHeight - height) / 2

        for (j in 0..1) {
            twoRects.add(
                Rect(
                    j * width + itemWidth,
                    top,
                    (j + 1) * width + itemWidth,
                    itemHeight - top
                )
            )
        }


        // 4 rect
        width = (layoutWidth / 2).toFloat().toInt()
        height= ( width / (16f / 9f) ).toFloat().toInt()

        itemWidth = layoutWidth
        itemHeight = layoutHeight
        // Four tiles form a 2x2 grid, so the check is against two rows. With 2340x1080, 2 * 658 =
        // 1316 exceeds 1080, so height becomes 540 and width is recomputed from it at 16:9.
        if (height * 2 > itemHeight) {
            height = itemHeight / 2
            width = (height * (16f / 9f)).toInt()
        }

        itemWidth = (itemWidth - width * 2) / 2
        itemHeight = (itemHeight - height * 2) / 2
        // j % 2 picks the column and j / 2 the row, so index 3 lands in column 1, row 1. itemWidth
        // and itemHeight now hold the left and top margins that centre the grid.
        for (j in 0..3) {
            fourRects.add(
                Rect(
                    j % 2 * width + itemWidth,
                    j / 2 * height + itemHeight,
                    (j % 2 + 1) * width + itemWidth,
                    (j / 2 + 1) * height + itemHeight
                )
            )
        }

        // 6 rect
        width = (layoutWidth / 3).toFloat().toInt()
        height= ( width / (16f / 9f) ).toFloat().toInt()

        itemWidth = layoutWidth
        itemHeight = layoutHeight
        // Six tiles use three columns and two rows, so width starts at a third of the layout and
        // the height cap is checked against two rows.
        if (height * 2 > itemHeight) {
            height = itemHeight / 2
            width = (height * (16f / 9f)).toInt()
        }

        itemWidth = (itemWidth - width * 3) / 2
        itemHeight = (itemHeight - height * 2) / 2
        for (j in 0..5) {
            sixRects.add(
                Rect(
                    j % 3 * width + itemWidth,
                    j / 3 * height + itemHeight,
                    (j % 3 + 1) * width + itemWidth,
                    (j / 3 + 1) * height + itemHeight
                )
            )
        }

        // 9 rect
        width = (layoutWidth / 3).toFloat().toInt()
        height= ( width / (16f / 9f) ).toFloat().toInt()

        itemWidth = layoutWidth
        itemHeight = layoutHeight
        // Nine tiles form a 3x3 grid using the same column and row arithmetic in base 3, e.g.
        // index 5 is column 2, row 1.
        if (height * 3 > itemHeight) {
            height = itemHeight / 3
            width = (height * (16f / 9f)).toInt()
        }

        itemWidth = (itemWidth - width * 3) / 2
        itemHeight = (itemHeight - height * 3) / 2
        for (j in 0..8) {
            nineRects.add(
                Rect(
                    j % 3 * width + itemWidth,
                    j / 3 * height + itemHeight,
                    (j % 3 + 1) * width + itemWidth,
                    (j / 3 + 1) * height + itemHeight
                )
            )
        }
    }

    /**
     * Counts 3 and 4 share the 2x2 grid and counts 5 and 6 the 3x2 grid, leaving spare cells
     * empty. Zero views or more than six fall to the nine-cell grid.
     */
    private fun getCurrentRects() = run {
        when (videoViews.size) {
            1 -> fullRects
            2 -> twoRects
            in 3..4 -> fourRects
            in 5..6 -> sixRects
            else -> nineRects
        }
    }

    fun getVideoItems(): List<VideoItemView>? = videoViews

    fun setVideoViews(videos: List<VideoItemView>) {
        videoViews = videos
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // A rect is applied only when a child exists at that index, so extra rects are skipped.
        getCurrentRects().forEachIndexed { index, rect ->
            if (index < childCount) getChildAt(index)?.layout(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets this view's own size from the specs. Each child is then measured to exactly
        // its rect's size, so the sizes match the positions onLayout gives them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        getCurrentRects().forEachIndexed { index, rect ->
            if (index < childCount) getChildAt(index)?.measure(
                MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY)
            )
        }
    }

}
