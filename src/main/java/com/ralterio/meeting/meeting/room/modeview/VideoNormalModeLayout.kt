/*
 * Arranges video tiles in a landscape grid whose tile rectangles are all computed once at
 * construction from the screen size, after the navigation bar and notch are subtracted from the
 * long side. Five fixed layouts exist, for one, two, four, six and nine tiles. The size of
 * videoItems picks one layout, and onMeasure and onLayout then size and place each child by its
 * index into that layout. Nothing is recomputed later, so rotation or bar changes after
 * construction are not reflected.
 */
package com.ralterio.meeting.meeting.room.modeview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import app.common.ScreenUtil
import com.gyf.immersionbar.ImmersionBar
import common.ui.dialog.alert.VideoGridMath
import app.common.NotchUtils

class VideoNormalModeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Precomputed tile layouts, one per supported tile count; each list holds as many rects as its
     * name says and is filled only in init.
     */
    private val singleRects: MutableList<Rect> = ArrayList()
    private val twoRects: MutableList<Rect> = ArrayList()
    private val fourRects: MutableList<Rect> = ArrayList()
    private val sixRects: MutableList<Rect> = ArrayList()
    private val nineRects: MutableList<Rect> = ArrayList()

    /**
     * Drives which layout is used; it is not kept in step with the actual child views, so its size
     * should match childCount for tiles to line up.
     */
    @JvmField var videoItems: MutableList<VideoItemModeView> = ArrayList()

    /**
     * Treated as the height of the tile area, while longSide is its width.
     */
    var shortSide = ScreenUtil.getScreenWidth(context)
    var longSide = ScreenUtil.getScreenHeight(context)

    init {
        // In landscape the reported sides come rotated, so swap them before trimming the bars
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && shortSide > longSide) {
            longSide = shortSide.also { shortSide = longSide }

            if (ScreenUtil.hasNavigationBar(context)) {
                longSide -= ImmersionBar.getNavigationBarHeight(context as Activity)
            }
            if (NotchUtils.hasNotch(context as Activity)) {
                longSide -= ImmersionBar.getNotchHeight(context)
            }
        } else {
            if (ScreenUtil.hasNavigationBar(context)) {
                longSide -= ImmersionBar.getNavigationBarHeight(context as Activity)
            }
            if (NotchUtils.hasNotch(context as Activity)) {
                longSide -= ImmersionBar.getNotchHeight(context)
            }
        }

        // The lone tile fills the whole area, ignoring the 16:9 ratio.
        singleRects.add(Rect(0, 0, longSide, shortSide))

        // Example: longSide 2000 and shortSide 1080 give twoW 1000 and twoH 562, which fits, so
        // twoYStart is (1080-562)/2 = 259 and the tiles span y 259 to 821.
        var twoW = longSide / 2
        var twoH = (twoW / VIDEO_DF_RATIO).toInt()
        // If half-width tiles would be taller than the area, height is capped and width is derived
        // from the ratio instead.
        if (twoH > shortSide) {
            val temp = shortSide
            twoH = temp
            val finalTemp = temp * VIDEO_DF_RATIO
            twoW = finalTemp.toInt()
        }
        val twoXStart = VideoGridMath.calcStart(twoW, 2, longSide, 2)
        val twoYStart = (shortSide - twoH) / 2
        for (i in 0 until 2) {
            twoRects.add(
                Rect(
                    twoXStart + i * twoW,
                    twoYStart,
                    twoXStart + (i + 1) * twoW,
                    shortSide - twoYStart
                )
            )
        }

        var fourW = longSide / 2
        var fourH = (fourW / VIDEO_DF_RATIO).toInt()
        // With longSide 2000 and shortSide 1080, two rows of 562 exceed 1080, so fourH becomes 540
        // and fourW about 960.
        if (fourH * 2 > shortSide) {
            fourH = shortSide / 2
            fourW = (fourH * VIDEO_DF_RATIO).toInt()
        }
        val fourRowSize = 2
        val fourColumnSize = 2
        val fourXStart = VideoGridMath.calcStart(fourW, fourColumnSize, longSide, 2)
        val fourYStart = VideoGridMath.calcStart(fourH, fourRowSize, shortSide, 2)
        // Index i maps to column i % columns and row i / columns, filling rows left to right.
        for (i in 0 until fourRowSize * fourColumnSize) {
            fourRects.add(
                Rect(
                    fourXStart + i % fourColumnSize * fourW,
                    fourYStart + i / fourColumnSize * fourH,
                    VideoGridMath.calcEnd(i % fourColumnSize, 1, fourW, fourXStart),
                    VideoGridMath.calcEnd(i / fourColumnSize, 1, fourH, fourYStart)
                )
            )
        }

        // Three columns and two rows; the height check only covers the two rows.
        var sixW = longSide / 3
        var sixH = (sixW / VIDEO_DF_RATIO).toInt()
        if (sixH * 2 > shortSide) {
            sixH = shortSide / 2
            sixW = (sixH * VIDEO_DF_RATIO).toInt()
        }
        val sixRowSize = 2
        val sixColumnSize = 3
        val sixXStart = VideoGridMath.calcStart(sixW, sixColumnSize, longSide, 2)
        val sixYStart = VideoGridMath.calcStart(sixH, sixRowSize, shortSide, 2)
        for (i in 0 until sixRowSize * sixColumnSize) {
            sixRects.add(
                Rect(
                    sixXStart + i % sixColumnSize * sixW,
                    sixYStart + i / sixColumnSize * sixH,
                    VideoGridMath.calcEnd(i % sixColumnSize, 1, sixW, sixXStart),
                    VideoGridMath.calcEnd(i / sixColumnSize, 1, sixH, sixYStart)
                )
            )
        }

        var nineW = longSide / 3
        var nineH = (nineW / VIDEO_DF_RATIO).toInt()
        // Three rows must fit vertically, so each row is capped at a third of shortSide.
        if (nineH * 3 > shortSide) {
            nineH = shortSide / 3
            nineW = (nineH * VIDEO_DF_RATIO).toInt()
        }
        val nineRowSize = 3
        val nineColumnSize = 3
        val nineXStart = VideoGridMath.calcStart(nineW, nineColumnSize, longSide, 2)
        val nineYStart = VideoGridMath.calcStart(nineH, nineRowSize, shortSide, 2)
        for (i in 0 until nineRowSize * nineColumnSize) {
            nineRects.add(
                Rect(
                    nineXStart + i % nineColumnSize * nineW,
                    nineYStart + i / nineColumnSize * nineH,
                    VideoGridMath.calcEnd(i % nineColumnSize, 1, nineW, nineXStart),
                    VideoGridMath.calcEnd(i / nineColumnSize, 1, nineH, nineYStart)
                )
            )
        }
    }

    /**
     * Stores a copy of the list but neither adds child views nor requests a new layout.
     */
    fun setVideoViews(videos: List<VideoItemModeView>) {
        this.videoItems = videos.toMutableList()
    }

    /**
     * Never returns null, despite the nullable return type.
     */
    fun getVideoItems(): List<VideoItemModeView>? = videoItems

    /**
     * Zero items, and more than nine items, both fall through to the nine-tile grid.
     */
    private fun getCurrentRects(): List<Rect> {
        return when {
            videoItems.size == 1 -> singleRects
            videoItems.size == 2 -> twoRects
            videoItems.size > 2 && videoItems.size <= 4 -> fourRects
            videoItems.size > 4 && videoItems.size <= 6 -> sixRects
            else -> nineRects
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val currentRects = getCurrentRects()
        val size = currentRects.size
        // Only min(rect count, childCount) children are placed; extra children keep their previous
        // bounds.
        for (i in 0 until size) {
            val rect = currentRects[i]
            if (i < childCount) {
                getChildAt(i)?.layout(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's own size comes from the default measurement; only the children get
        // rect-derived sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val currentRects = getCurrentRects()
        val size = currentRects.size
        for (i in 0 until size) {
            val rect = currentRects[i]
            if (i < childCount) {
                // Each child is forced to exactly its tile size, so the later layout call receives
                // matching bounds.
                getChildAt(i)?.measure(
                    MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY)
                )
            }
        }
    }

    companion object {
        // 16:9 width-to-height ratio of a video tile
        private const val VIDEO_DF_RATIO = 1.7777778f
    }
}
