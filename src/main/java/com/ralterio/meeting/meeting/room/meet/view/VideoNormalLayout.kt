/*
 * Arranges meeting video tiles into one of five fixed grids of 16:9 cells, sized once from the
 * usable screen area when the view is built. The constructor precomputes centred cell rectangles
 * for 1, 2, 4, 6 and 9 tiles, and currentRects picks one list by how many items setVideoViews last
 * stored. setVideoViews numbers the tiles in list order, removes children that are not passed
 * again as the same instance, adds new tiles and requests layout. onLayout then puts each tile in
 * the cell at its position and moves tiles that have no cell off screen.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup

import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView

import app.common.NotchUtils
import com.gyf.immersionbar.ImmersionBar
import app.common.ScreenUtil

/**
 * 普通模式下的布局，屏幕内，参会成员 视频布局
 */
class VideoNormalLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    private var oneViewRects = mutableListOf<Rect>() //一个人的情况

    private var twoViewRects = mutableListOf<Rect>() //两个人的情况

    private var fourViewRects = mutableListOf<Rect>() //4个人的情况

    private var sixViewRects = mutableListOf<Rect>()  //6个人的情况

    private var nineViewRects = mutableListOf<Rect>() //9个人的情况

    /**
     * The tiles from the last setVideoViews call, in list order; its size alone decides which grid
     * is used.
     */
    private var videoItems = mutableListOf<VideoItemModeView>() //当前显示的视频项

    /**
     * After init, every rectangle uses screenHeight as its horizontal extent and screenWidth as
     * its vertical one.
     */
    private var screenWidth = ScreenUtil.getScreenWidth(getContext())

    private var screenHeight = ScreenUtil.getScreenHeight(getContext())


    init {
        //有虚拟按键的情况下，需要减去虚拟按键栏占位和穿孔屏占位
        val orientation = context.resources.configuration.orientation
        // In landscape the two values are swapped, so screenHeight holds the longer side, and the
        // navigation bar width and notch are taken from it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && screenWidth > screenHeight) {
            //宽高互换
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp
            if(ScreenUtil.hasNavigationBar(getContext())) {
                screenHeight -= ImmersionBar.getNavigationBarWidth(getContext() as Activity)
            }

            //横屏的穿孔屏
            if(NotchUtils.hasNotch(getContext() as Activity)) {
                screenHeight -= ImmersionBar.getNotchHeight(getContext() as Activity)
            }

        }else {
            if (ScreenUtil.hasNavigationBar(getContext())) {
                // In portrait the navigation bar height and notch are taken from screenHeight,
                // which stays the horizontal extent of the grids.
                screenHeight -= ImmersionBar.getNavigationBarHeight(getContext() as Activity)
            }

            //穿孔屏
            if(NotchUtils.hasNotch(getContext() as Activity)) {
                screenHeight -= ImmersionBar.getNotchHeight(getContext() as Activity)
            }

        }
        //一个人的情况，全屏即可
        oneViewRects.add(Rect(0, 0, screenHeight, screenWidth))


        //两个人的情况，单独处理（16:9）
        var twoWidth = screenHeight / 2
        // Each tile takes half the width at 16:9; if that is too tall, height is capped and width
        // recomputed. Example: 2000 by 1080 gives 1000 by 562, widthPadding 0 and heightPadding
        // 259, so the cells are [0,259,1000,821] and [1000,259,2000,821].
        var twoHeight = (twoWidth / 1.7777778f).toInt()
        if (twoHeight > screenWidth) {
            twoHeight = screenWidth
            twoWidth = (twoHeight * 1.7777778f).toInt()
        }
        // The padding centres the row on each axis; it is zero on the axis the cells fill.
        var widthPadding = ((screenHeight - 2 * twoWidth) / 2).toInt()
        var heightPadding = ((screenWidth - twoHeight) / 2).toInt()
        for (i in 0 until 2) {
            twoViewRects.add(
                Rect(
                    i * twoWidth + widthPadding,
                    heightPadding,
                    (i + 1) * twoWidth + widthPadding,
                    screenWidth - heightPadding
                )
            )
        }


        //4个人的情况，单独处理
        var fourWidth = screenHeight / 2
        var fourHeight = (fourWidth / 1.7777778f).toInt()
        // Two rows must fit the height. For 2000 by 1080, 562 times 2 is 1124, which is too tall,
        // so cells become 960 by 540 with widthPadding 40.
        if (fourHeight * 2 > screenWidth) {
            fourHeight = screenWidth / 2
            fourWidth = (fourHeight * 1.7777778f).toInt()
        }
        widthPadding = ((screenHeight - 2 * fourWidth) / 2).toInt()
        heightPadding = ((screenWidth - 2 * fourHeight) / 2).toInt()
        // Index i maps to column i % 2 and row i / 2, filled row by row.
        for (i in 0 until 4) {
            fourViewRects.add(
                Rect(
                    (i % 2) * fourWidth + widthPadding,
                    (i / 2) * fourHeight + heightPadding,
                    fourWidth + (i % 2) * fourWidth + widthPadding,
                    (i / 2 + 1) * fourHeight + heightPadding
                )
            )
        }

        //6个人的情况，单独处理
        var sixWidth = screenHeight / 3
        var sixHeight = (sixWidth / 1.7777778f).toInt()
        // Three columns and two rows. For 2000 by 1080, cells are 666 by 374, which fits, giving
        // widthPadding 1 and heightPadding 166.
        if (sixHeight * 2 > screenWidth) {
            sixHeight = screenWidth / 2
            sixWidth = (sixHeight * 1.7777778f).toInt()
        }
        widthPadding = ((screenHeight - 3 * sixWidth) / 2).toInt()
        heightPadding = ((screenWidth - 2 * sixHeight) / 2).toInt()
        for (i in 0 until 6) {
            sixViewRects.add(
                Rect(
                    (i % 3) * sixWidth + widthPadding,
                    (i / 3) * sixHeight + heightPadding,
                    sixWidth + (i % 3) * sixWidth + widthPadding,
                    (i / 3 + 1) * sixHeight + heightPadding
                )
            )
        }

        //9个人的情况，单独处理
        var nineWidth = screenHeight / 3
        var nineHeight = (nineWidth / 1.7777778f).toInt()
        // For 2000 by 1080, three rows of 374 exceed 1080, so cells become 640 by 360 with
        // widthPadding 40.
        if (nineHeight * 3 > screenWidth) {
            nineHeight = screenWidth / 3
            nineWidth = (nineHeight * 1.7777778f).toInt()
        }
        widthPadding = ((screenHeight - 3 * nineWidth) / 2).toInt()
        heightPadding = ((screenWidth - 3 * nineHeight) / 2).toInt()
        for (i in 0 until 9) {
            nineViewRects.add(
                Rect(
                    (i % 3) * nineWidth + widthPadding,
                    (i / 3) * nineHeight + heightPadding,
                    nineWidth + (i % 3) * nineWidth + widthPadding,
                    (i / 3 + 1) * nineHeight + heightPadding
                )
            )
        }
    }


    /**
     * 获得当前参会人数对应的矩形布局
     */
    private val currentRects: MutableList<Rect>
        /**
         * 1 item uses one cell, 2 use two, 3 to 4 use the 2 by 2 grid, 5 to 6 use 3 by 2, and 0 or
         * more than 6 use 3 by 3. Items beyond 9 have no cell.
         */
        private get() = if (videoItems.size == 1) {
            oneViewRects
        } else if (videoItems.size == 2) {
            twoViewRects
        } else if (videoItems.size > 2 && videoItems.size <= 4) {
            fourViewRects
        } else if (videoItems.size > 4 && videoItems.size <= 6) {
            sixViewRects
        } else {
            nineViewRects
        }

    /**
     * Returns the live backing list as a read-only List; it is never null.
     */
    fun getVideoItems(): List<VideoItemModeView>? = videoItems

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rects = currentRects
        var i = childCount - 1
        // Walks children from last to first and places only VideoItemModeView children.
        while (i >= 0 && childCount > i) {
            val child = getChildAt(i)
            if (child is VideoItemModeView) {
                val videoItemView = child as VideoItemModeView?
                if (videoItemView!!.position != -1 && videoItemView.position < rects.size) {
                    val rect = rects[videoItemView.position]
                    // The cell is chosen by the tile's position, not by its child index.
                    videoItemView.layout(rect.left, rect.top, rect.right, rect.bottom)
                } else {
                    // Tiles with position -1 or past the last cell are laid out above and left of
                    // the view, so they are not visible.
                    videoItemView.layout(-videoItemView.width, -videoItemView.height, 0, 0)
                }
            }
            i--
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default measure sets this view's own size; children are then measured separately.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rects = currentRects
        for (i in rects.indices) {
            val rect = rects[i]
            // Here sizes are matched by child index, and children beyond the grid's cell count are
            // not measured.
            if (i < childCount) {
                getChildAt(i)?.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY))
            }
        }
    }

    /**
     * 设置视频流
     * */
    fun setVideoViews(videos: List<VideoItemModeView>) {
        // Positions follow the order of the given list, from 0 upward.
        var index = 0
        for (b in videos) {
            b.position = index++
        }
        val removeViews = mutableListOf<VideoItemModeView>()
        // Children are collected first and removed after the loop, because removing during the
        // index loop would shift later children.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is VideoItemModeView) {
                // An existing child is kept only when the same view comes again. A new view for
                // the same account and streamType replaces it: the presenter bound the stream's
                // canvas to the new view and released the old one.
                val item = videos.firstOrNull {
                    // A match needs an equal account and an equal streamType; the first match in
                    // the list wins.
                    val remove = it.videoItemInfo?.participantInfo?.account == child.videoItemInfo?.participantInfo?.account
                            && it.videoItemInfo?.participantInfo?.streamType == child.videoItemInfo?.participantInfo?.streamType
                    remove
                }
                // A match that is a different instance counts as a replacement, so the old child
                // is marked -1 and removed.
                if (item == null || item !== child) {
                    child.position = -1
                    removeViews.add(child)
                } else {
                    // Here item is the same instance as child, so its position from the first loop
                    // and its data are applied again.
                    child.position = item.position
                    child.setData(item.videoItemInfo)
                    child.isSharing = item.isSharing
                    child.streamId = item.streamId
                }
            }
        }
        for (view in removeViews) {
            removeView(view)
        }
        for (item in videos) {
            // Only tiles missing from the previous list are added; each is first detached from any
            // other parent, because a view cannot have two parents.
            if (!videoItems.contains(item)) {
                if (item != null) {
                    if (item.parent != null) {
                        (item.parent as ViewGroup).removeView(item)
                    }
                    invalidate()
                }
                item.setData(item.videoItemInfo)
                addView(item)
            }
        }
        // The stored list is replaced only after the adds, since the check above needs the old
        // contents.
        videoItems.clear()
        videoItems.addAll(videos)
        requestLayout()
    }
}
