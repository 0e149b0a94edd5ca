/*
 * Places up to nine video tiles in fixed 16:9 grids that it works out once, at construction, from
 * the screen size. init builds rectangle lists for 1, 2, 4, 6 and 9 tiles, each grid centred and
 * shrunk when its rows would not fit. getCurrentRects picks a list by the size of the list given
 * to setVideoViews, not by the child count. onMeasure and onLayout then give child i exactly
 * rectangle i. So setVideoViews should match the children and be called before the next layout
 * pass. Throughout, screenHeight is the horizontal extent and screenWidth the vertical one.
 */
package com.ralterio.meeting.meeting.room.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import app.common.ScreenUtil

class VideoNormalLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    private var screenWidth: Int = ScreenUtil.getScreenWidth((context))
    private var screenHeight: Int = ScreenUtil.getScreenHeight(context)
    val oneRects = ArrayList<Rect>()
    val twoRects = ArrayList<Rect>()
    val fourRects = ArrayList<Rect>()
    val sixRects = ArrayList<Rect>()
    val nineRects = ArrayList<Rect>()
    private var videoViews: List<VideoItemView> = ArrayList()
    /**
     * Three or four views use the 2x2 grid and five or six use 3x2. Zero views, and anything above
     * six, use the nine-tile grid.
     */
    private fun getCurrentRects(): List<Rect> {
        return (if (videoViews.size == 1) {
            oneRects
        } else if (videoViews.size == 2) {
            twoRects
        } else if (videoViews.size > 2 && videoViews.size <= 4) {
            fourRects
        } else if (videoViews.size > 4 && videoViews.size <= 6) {
            sixRects
        } else {
            nineRects
        })
    }

    init {
        // In landscape the two sizes are swapped, so screenWidth ends up as the shorter side;
        // either branch may then take a value off screenHeight.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth > screenHeight) {
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
            if (ScreenUtil.hasNavigationBar(context)) {
                screenHeight -= e.i.a.i.b(context as Activity)
            }
        } else {
            if (ScreenUtil.hasNavigationBar(context)) {
                screenHeight -= e.i.a.i.a(context as Activity)
            }
        }
        // 一个的时候展示
        oneRects.add(Rect(0, 0, screenHeight, screenWidth))

        // 两个的时候展示
        //两个item时，则进行如下布局, 先求出宽度
        var twoWidth = (screenHeight / 2f).toInt()
        //16 : 9 ,根据宽度求出对应的高度, 双保险，防止换算后的高度大于屏幕的高度了
        var twoHeight = (twoWidth / (16f / 9f)).toInt()
        // If one 16:9 row is taller than the area, the height is clamped and the width is
        // recomputed from it.
        if (twoHeight > screenWidth) {
            twoHeight = screenWidth
            twoWidth = (twoHeight * (16f / 9f)).toInt()
        }
        // 计算出x y轴的偏移量
        val twoOffsetX = ((screenHeight - (twoWidth * 2)) / 2f).toInt()
        // Example: screenHeight 2000 and screenWidth 1000 give width 1000, height 562 and offsets
        // 0 and 219, so the rects are (0,219,1000,781) and (1000,219,2000,781).
        val twoOffsetY = ((screenWidth - twoHeight) / 2f).toInt()
        // 计算出两个矩形的位置
        var i = 0
        while (i < 2) {
            // The prefix increment happens inside the right-edge argument: the left edge uses the
            // old i and the right edge the new one, and this is also what ends the loop.
            twoRects.add(Rect(twoOffsetX + i * twoWidth, twoOffsetY, twoOffsetX + ++i * twoWidth, screenWidth - twoOffsetY))
        }

        // 四个的时候展示
        var fourWidth = (screenHeight / 2f).toInt()
        var fourHeight = (fourWidth / (16f / 9f)).toInt()
        // With the same 2000x1000 area, two rows of height 562 would need 1124, so the height
        // becomes 500, the width 888, and the offsets 112 and 0.
        if (fourHeight * 2 > screenWidth) {
            fourHeight = screenWidth / 2
            fourWidth = (fourHeight * (16f / 9f)).toInt()
        }
        val fourOffsetX = ((screenHeight - (fourWidth * 2)) / 2f).toInt()
        val fourOffsetY = ((screenWidth - (fourHeight * 2)) / 2f).toInt()
        // Fills row by row: index 0 and 1 are the top row, 2 and 3 the bottom row.
        for (num in 0..3) {
            val col = num % 2 //列数  取余
            val row = num / 2 //行数  取整
            fourRects.add(Rect(fourOffsetX + col * fourWidth, fourOffsetY + row * fourHeight, fourOffsetX + ((col + 1) * fourWidth), fourOffsetY + ((row + 1) * fourHeight)))
        }

        // 六个的时候展示
        var sixWidth = (screenHeight / 3f).toInt()
        var sixHeight = (sixWidth / (16f / 9f)).toInt()
        // With 2000x1000, the width is 666 and the height 374; two rows need 748, so they fit,
        // giving offsets 1 and 126.
        if (sixHeight * 2 > screenWidth) {
            sixHeight = screenWidth / 2
            sixWidth = (sixHeight * (16f / 9f)).toInt()
        }
        val sixOffsetX = ((screenHeight - (sixWidth * 3)) / 2f).toInt()
        val sixOffsetY = ((screenWidth - (sixHeight * 2)) / 2f).toInt()
        for (num in 0..5) {
            val col = num % 3 //列数  取余
            val row = num / 3 //行数  取整
            sixRects.add(Rect(sixOffsetX + (col * sixWidth), sixOffsetY + (row * sixHeight), sixOffsetX + ((col + 1) * sixWidth), sixOffsetY + ((row + 1) * sixHeight)))
        }
        // 九个的时候展示
        var nineWidth = (screenHeight / 3f).toInt()
        var nineHeight = (nineWidth / (16f / 9f)).toInt()
        // The height is clamped so that three rows fit the vertical extent, and the width then
        // follows the 16:9 ratio.
        if (nineHeight * 3 > screenWidth) {
            nineHeight = screenWidth / 3
            nineWidth = (nineHeight * (16f / 9f)).toInt()
        }
        val nineOffsetX = ((screenHeight - (nineWidth * 3)) / 2f).toInt()
        val nineOffsetY = ((screenWidth - (nineHeight * 3)) / 2f).toInt()
        for (num in 0..8) {
            val col = num % 3 //列数  取余
            val row = num / 3 //行数  取整
            nineRects.add(Rect(nineOffsetX + col * nineWidth, nineOffsetY + row * nineHeight, nineOffsetX + ((col + 1) * nineWidth), nineOffsetY + ((row + 1) * nineHeight)))
        }
    }

    /**
     * Children beyond the rectangle count are never laid out, and rectangles beyond the child
     * count are skipped.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rects: List<Rect> = getCurrentRects()
        for (i in rects.indices) {
            val rect = rects[i]
            if (i < this.childCount) {
                getChildAt(i)?.layout(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call only sets this group's own size from the specs; each child is then forced
        // to its rectangle's exact size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rects: List<Rect> = getCurrentRects()
        for (i in rects.indices) {
            val rect = rects[i]
            if (i < this.childCount) {
                getChildAt(i)?.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY))
            }
        }
    }

    /**
     * Only stores the list; it triggers no new measure or layout pass by itself.
     */
    fun setVideoViews(videoViews: List<VideoItemView>) {
        this.videoViews = videoViews
    }

    fun getVideoItems(): List<VideoItemView>? {
        return videoViews
    }
}
