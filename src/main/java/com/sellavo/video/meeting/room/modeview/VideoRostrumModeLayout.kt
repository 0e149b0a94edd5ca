/*
 * Arranges video tiles at fixed rectangles worked out once from the screen size in the
 * constructor. While there are at most two items in videoItems, the first fills the screen and the
 * second sits in a small corner window that can be dragged and tapped. With more items, the first
 * takes a large 16:9 area and the next three are stacked in a column beside it. refreshChildOrder
 * rebuilds the children in videoItems order, and onMeasure and onLayout match child index i to
 * rectangle i of the current set.
 */
package com.sellavo.video.meeting.room.modeview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.Scroller
import app.meeting.base.common.util.CoroutineHelper
import app.meeting.base.common.util.ScreenUtils
import app.meeting.base.common.util.StatusBarUtils
import app.systembar.helper.SystemBarHelper
import com.sellavo.video.meeting.R
import device.info.screen.cutout.notch.AvatarLoader
import kotlin.math.abs

/**
 * 讲台模式布局
 */

class VideoRostrumModeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * 承载已显示的 [VideoItemModeView] 视图
     */
    var videoItems: List<VideoItemModeView> = ArrayList()

    /**
     * 默认布局位置
     */
    private val primaryRects = ArrayList<Rect>()

    /**
     * 视频数量超过默认布局位置时使用的布局位置
     */
    private val secondaryRects = ArrayList<Rect>()

    /**
     * 铺满屏幕显示的视图
     */
    private var overlayView: VideoItemModeView? = null

    /**
     * 是否铺满屏幕显示 [overlayView]
     */
    private var overlayShown = false

    /**
     * 屏幕宽
     */
    private var screenWidth: Int

    /**
     * 屏幕高
     */
    private var screenHeight: Int

    /**
     * 拖动小窗时记录的按下时间和位置
     */
    private var downTime: Long = 0
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * Computes the usable screen size and fills both rectangle lists; nothing later in this class
     * recomputes them, so a rotation or resize does not update the rectangles.
     */
    init {
        screenWidth = ScreenUtils.getScreenWidth(context)
        screenHeight = ScreenUtils.getScreenHeight(context)
        // 发现上面获得的屏幕宽高与实际设备的宽高相反，这里做交换处理
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && screenHeight > screenWidth) {
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
            // 自行处理虚拟导航栏
            if (ScreenUtils.hasNavigationBar(context)) {
                screenWidth -= SystemBarHelper.getNavigationBarWidth(context as Activity)
            }
            // 自行处理刘海屏
            if (AvatarLoader.hasNotch(context as Activity)) {
                screenWidth -= SystemBarHelper.getStatusBarHeight(context)
            }
        } else {
            // 自行处理虚拟导航栏
            if (ScreenUtils.hasNavigationBar(context)) {
                screenWidth -= SystemBarHelper.getNavigationBarHeight(context as Activity)
            }
            // 自行处理刘海屏
            if (AvatarLoader.hasNotch(context as Activity)) {
                screenWidth -= SystemBarHelper.getStatusBarHeight(context)
            }
        }
        // Primary set: index 0 covers the whole usable area; index 1 is a 360x200 window 35 px in
        // from the right and 145 px down, e.g. screenWidth 1920 gives left 1525 and right 1885.
        val rectPrivateVideoFullScreen = Rect(
                0,
                0,
                screenWidth,
                screenHeight)
        val rectPrivateVideoRightBotton = Rect(
                screenWidth - 360 - 35,
                145,
                screenWidth - 35,
                345)
        primaryRects.add(rectPrivateVideoFullScreen)
        primaryRects.add(rectPrivateVideoRightBotton)
        // From here screenWidth is always the shorter side and screenHeight the longer, so the
        // secondary rectangles below are laid out as if the screen were landscape.
        if (screenWidth > screenHeight) {
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
        }

        val top: Int = 0
        // Example with 1080x1920: bottom = 1440 (three quarters of the long side), height =
        // 1440/16*9 = 810, start = (1080-810)/2 = 135.
        val bottom: Int = (screenHeight / 4.0f * 3.0f).toInt()
        val height: Int = ((screenHeight / 4.0f * 3.0f) / 16.0f * 9.0f).toInt()
        val startLeftAndEndRight = ((screenWidth - height) / 2.0f).toInt()
        // Rect takes left, top, right, bottom, so with the example numbers this is
        // (0,135,1440,945): a 1440x810 16:9 area on the left, centred vertically.
        val rect11_6 = Rect(
                top,
                startLeftAndEndRight,
                bottom,
                startLeftAndEndRight + height
        )
        secondaryRects.add(rect11_6)

        val startTopAndEndRight = (screenWidth - height) / 2.0f
        // The last quarter of the long side holds a column of three 16:9 tiles; in the example
        // each is 480 px wide and 480/16*9 = 270 px tall, with tops at 135, 405 and 675.
        val rect11_3 = Rect(
                bottom,
                startTopAndEndRight.toInt(),
                screenHeight,
                startTopAndEndRight.toInt() + ((screenHeight - bottom) / 16.0f * 9.0f).toInt()
        )

        secondaryRects.add(rect11_3)
        val startLeftAndEndRight1 = (screenWidth - height) / 2.0f
        val rect11_2 = Rect(
                bottom,
                startLeftAndEndRight1.toInt() + ((screenHeight - bottom) / 16.0f * 9.0f).toInt(),
                screenHeight,
                startLeftAndEndRight1.toInt() + 2 * ((screenHeight - bottom) / 16.0f * 9.0f).toInt()
        )
        secondaryRects.add(rect11_2)


        val startLeftAndEndRight2 = (screenWidth - height) / 2.0f
        val rect1_3 = Rect(
                bottom,
                startLeftAndEndRight2.toInt() + 2 * ((screenHeight - bottom) / 16.0f * 9.0f).toInt(),
                screenHeight,
                startLeftAndEndRight2.toInt() + 3 * ((screenHeight - bottom) / 16.0f * 9.0f).toInt()
        )
        secondaryRects.add(rect1_3)
        val scroller = Scroller(context)
    }

    private fun getCurrentRects(): List<Rect> {
        // Two or fewer items use the primary set; three or more switch to the four secondary
        // rectangles, and any child past the fourth gets no layout.
        return if (videoItems.size <= primaryRects.size) {
            primaryRects
        } else {
            secondaryRects
        }
    }

    /**
     * 刷新 child 以更新层级关系
     */
    fun refreshChildOrder() {
        // While the full-screen overlay is shown, the children are left untouched.
        if (overlayShown) {
            return
        }
        val childCount = this.childCount
        // Clears the media-overlay flag and drag listener from the current children so that a view
        // moved out of the small-window slot keeps neither.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is VideoItemModeView) {
                child.videoTextureView.setZOrderMediaOverlay(false)
            }
            child?.setOnTouchListener(null)
        }
        // Re-adding in videoItems order makes each child's index match its rectangle and sets the
        // drawing order: later children are drawn on top.
        this.removeAllViews()
        for (child in videoItems) {
            this.addView(child)
        }
        val count = this.childCount
        for (i in 0 until count) {
            getChildAt(i).background = null
            getChildAt(i).setPadding(0, 0, 0, 0)
        }
        // With exactly two children, the second is the small window: its video surface is raised
        // above the full-screen one, and it gets a stroke border inside 3 px padding.
        if (this.childCount == 2) {
            val view1 = getChildAt(1) as VideoItemModeView
            view1.videoTextureView.setZOrderMediaOverlay(true)
            view1.setBackgroundResource(R.drawable.small_stroke)
            view1.setPadding(3, 3, 3, 3)
            view1.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    var left = 0
                    var top: Int
                    var right: Int
                    var bottom: Int
                    // Records where and when the press started, both for drag offsets and for
                    // telling a tap from a drag.
                    if (event?.action == MotionEvent.ACTION_DOWN) {
                        downX = event.rawX;
                        downY = event.rawY;
                        downTime = System.currentTimeMillis()
                    } else if (MotionEvent.ACTION_MOVE == event?.action) {
                        val offX = event.rawX - downX;
                        val offY = event.rawY - downY;
                        // Movement of 10 px or less on both axes is ignored; once the window
                        // moves, the anchor is reset, so each later offset is measured from the
                        // last move.
                        if (abs(offX) > 10 || abs(offY) > 10) {
                            downX = event.rawX;
                            downY = event.rawY;
                            left = (view1.left + offX).toInt()
                            right = left + view1.width
                            top = (view1.top + offY).toInt()
                            bottom = top + view1.height
                            // Clamps the window inside this layout's measured size while keeping
                            // its width and height, e.g. left -20 becomes 0 and right becomes the
                            // view width.
                            if (left < 0) {
                                left = 0
                                right = left + view1.width
                            } else if (right > getMeasuredWidth()) {
                                right = getMeasuredWidth()
                                left = right - view1.width
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + view1.height
                            } else if (bottom > getMeasuredHeight()) {
                                bottom = getMeasuredHeight()
                                top = bottom - view1.height
                            }
                            // The new position is applied directly; the next layout pass runs
                            // onLayout, which puts the window back at its fixed rectangle.
                            view1.layout(left, top, right, bottom)
                        }
                    } else if (MotionEvent.ACTION_UP == event?.action) {
                        val nowTime = System.currentTimeMillis()
                        // A release within 150 ms of the press counts as a tap: the item list goes
                        // to CoroutineHelper.reorder and the children are rebuilt from it.
                        if ((nowTime - downTime) < 150) {
                            //移动大屏和小屏移动效果
                            CoroutineHelper.reorder(videoItems as List<Any>?)
                            refreshChildOrder()
                        }
                    }
                    // Consumes every event so the window's own click handling never sees the
                    // gesture.
                    return true
                }
            })
        }
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rects = getCurrentRects()
        for ((index, value) in rects.withIndex()) {
            // Rectangles beyond the number of children are skipped.
            if (index +1 > this.childCount) {
                continue
            }
            this.getChildAt(index)?.layout(value.left, value.top, value.right, value.bottom)
        }
        if (overlayShown) {
            // The overlay is placed last, over the whole area given by StatusBarUtils, regardless
            // of the rectangles.
            overlayView?.layout(0, 0, StatusBarUtils.getWidth(), StatusBarUtils.getHeight())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The layout's own size comes from the parent's specs; only the children get sizes from
        // the rectangles.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rects = getCurrentRects()
        for ((index, value) in rects.withIndex()) {
            if (index +1 > this.childCount) {
                continue
            }
            // Each child is forced to exactly its rectangle's size so it matches the bounds
            // onLayout gives it.
            this.getChildAt(index)?.measure(makeMeasureSpec(value.width(), EXACTLY),
                    makeMeasureSpec(value.height(), EXACTLY))
        }
        if (overlayShown) {
            overlayView?.measure(makeMeasureSpec(StatusBarUtils.getWidth(), EXACTLY),
                    makeMeasureSpec(StatusBarUtils.getHeight(), EXACTLY))
        }
    }

}
