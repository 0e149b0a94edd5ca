/*
 * Hosts two full-size pages side by side, the rostrum layout as page 0 and the normal layout as
 * page 1, and moves between them by changing scrollX. onTouchEvent stops any running animation on
 * down and snaps to the nearest page on up, then hands every event to a GestureDetector. Its
 * listener drags on scroll, flips one page on a fast fling, reports single taps and opens a zoom
 * route on double tap. All snaps animate through the shared OverScroller, which computeScroll
 * drains frame by frame, and each snap reports the page to the MeetingCallback. Paging happens
 * only while the normal layout has more than one child.
 */
package com.sellavo.video.meeting.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller

import lib.meeting.base.room.view.listener.MeetingCallback
import lib.meeting.base.room.view.listener.OnVideoClickListener
import lib.meeting.base.util.screen.ScreenUtils

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class VideoPagerLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attributeSet, defStyleAttr) {


    /**
     * Drag bounds, filled in onLayout from the left edges of the first and last child, so they are
     * 0 and the layout width with both pages present.
     */
    var minScrollX = 0//最小的ScrollX
    var maxScrollX = 0
    /**
     * 0 is the rostrum page and 1 the normal page; it is recomputed from scrollX on each snap.
     */
    private var currentPage = 0
    private var rostrumLayout: VideoRostrumLayout? = null  //演讲者布局
    private var normalLayout: VideoNormalLayout? = null    //常规布局
    val rostrumVideos: List<VideoItemView>?
        get() = rostrumLayout?.videoItems

    val normalVideos: List<VideoItemView>?
        get() = normalLayout?.videoItems


    /**
     * While true, ACTION_MOVE returns before reaching the gesture detector, so dragging does not
     * scroll the pages.
     */
    var isMySharing = false
    /**
     * Every snap path (fling, finger up, setCurrentPage) starts this scroller, and computeScroll
     * applies its positions.
     */
    private val scroller: OverScroller = OverScroller(context)

    /**
     * 手势检测 实现滑动
     */
    private var gestureDetector: GestureDetector? = null

    private var videoPagerListener: MeetingCallback? = null
    private var showDrawerListener: OnShowDrawerListener? = null

    interface OnShowDrawerListener {
        fun onDrawerOpen()
    }

    /**
     * 手势实现滑动
     */
    private val gestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            // Returning true on down lets the detector keep receiving the gesture, so the scroll,
            // fling and tap callbacks can fire.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Flings slower than 1000 px/s do nothing here, and the ACTION_UP snap in
                // onTouchEvent settles the page instead.
                if (abs(velocityX) < 1000) {
                    return true
                }
                // A strong left fling opens the drawer when the normal page is already showing or
                // when there is nothing to page to.
                if (currentPage == 1 || (normalLayout?.childCount ?: 0) <= 1) {
                    //左滑 开启侧边栏
                    if (velocityX < -1000) {
                        showDrawerListener?.onDrawerOpen()
                    }
                }

                if ((normalLayout?.childCount ?: 0) > 1) {
                    // Rounds to the nearest page, then moves one page in the fling direction,
                    // clamped to 0..1. Example: width 1080 and scrollX 700 give (700+540)/1080 =
                    // 1; a rightward fling then gives 0.
                    currentPage = (scrollX + width / 2) / width //判断要切换到 哪一个模式
                    currentPage = if (velocityX < 0) {//向左滑
                        min(1, currentPage + 1)
                    } else {
                        max(0, currentPage - 1)
                    }
                    // Distance to the target page's left edge; from scrollX 700 to page 0 this is
                    // -700.
                    val dx = currentPage * width - scrollX
                    scroller.startScroll(scrollX, 0, dx, 0)
                    // The second argument is the page count, 2.
                    videoPagerListener?.onPageChanged(currentPage, 2)
                    invalidate()
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if ((normalLayout?.childCount ?: 0) > 1) {
                    // distanceX is positive when the finger moves left, so adding it to scrollX
                    // follows the finger; the result is held within minScrollX..maxScrollX.
                    val valueX = scrollX + distanceX
                    if (valueX < minScrollX) {
                        scrollTo(0, 0)
                    } else if (valueX > maxScrollX) {
                        scrollTo(maxScrollX, 0)
                    } else {
                        scrollBy((distanceX).toInt(), 0)
                    }
                }
                return true
            }

            // Fires for any tap whose up ends the gesture as a tap, including the first tap of a
            // double tap.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                onVideoClickListener?.onVideoClick()
                return super.onSingleTapUp(e)
            }

            override fun onDoubleTap(e: MotionEvent?): Boolean {
                // The rostrum page hit-tests only when it has more than two videos; the normal
                // page needs more than one.
                if (currentPage == 0) {
                    if (rostrumVideos?.size!! > 2 && e != null) {
                        var itemView: VideoItemView? = null
                        // e.x and e.y are in this view's coordinates; once the current page is
                        // fully scrolled into place, they line up with the child bounds inside
                        // that page's layout.
                        val downX = e.x.toInt()
                        val downY = e.y.toInt()

                        rostrumLayout?.run {
                            for (i in 0 until childCount) {
                                val view = getChildAt(i) as VideoItemView
                                // The comparisons are strict, so a tap exactly on an item's edge
                                // matches no item.
                                if (downX > view.left && downX < view.right && downY > view.top && downY < view.bottom) {
                                    itemView = view
                                    break
                                }
                            }
                        }

                        itemView?.videoItemInfo?.participantInfo?.let {
                            // Only a participant with video on opens the zoom route, and it
                            // carries the host flag and the tapped item's info as extras.
                            if (it.videoStatus) {
                                b.b.a.a.b.a.a().a("/meet/meetingzoomactivity")
                                    .withBoolean("is_host", isHost)
                                    .withSerializable("video_info", itemView?.videoItemInfo)
                                    .navigation(context)
                            }
                        }
                    }

                } else {
                    // Same hit test and route as above, against the normal page's items.
                    if (normalVideos?.size!! > 1 && e != null) {
                        var itemView: VideoItemView? = null
                        val downX = e.x.toInt()
                        val downY = e.y.toInt()
                        normalLayout?.run {
                            for (i in 0 until childCount) {
                                val view = getChildAt(i) as VideoItemView
                                if (downX > view.left && downX < view.right && downY > view.top && downY < view.bottom) {
                                    itemView = view
                                    break
                                }
                            }
                        }

                        itemView?.videoItemInfo?.participantInfo?.let {
                            if (it.videoStatus) {
                                b.b.a.a.b.a.a().a("/meet/meetingzoomactivity")
                                    .withBoolean("is_host", isHost)
                                    .withSerializable("video_info", itemView?.videoItemInfo)
                                    .navigation(context)
                            }
                        }
                    }
                }
                return super.onDoubleTap(e)
            }
        }

    init {
        gestureDetector = GestureDetector(context, gestureListener)
        val width = ScreenUtils.getScreenWidth(context)//获取屏幕宽度
        val height = ScreenUtils.getAppScreenHeight(context)//获取 应用 高度
        //初始化,演讲者模式和常规模式的布局
        rostrumLayout = VideoRostrumLayout(context)
        normalLayout = VideoNormalLayout(context)
        /*添加到Viewgroup 宽度 高度 全屏*/
        addView(rostrumLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The order in which views are added fixes the page indices: rostrum is child 0 and normal
        // is child 1, matching onLayout's i*width placement.
        addView(normalLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun computeScroll() {
        // While the animation runs, each frame scrolls to the scroller's current position and
        // invalidates to schedule the next call, until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(
                /* x = */scroller.currX,
                /* y = */scroller.currY
            )
            invalidate()
        }
    }

    /**
     * Children sit side by side, each one layout-width wide. Child i spans i*width to
     * (i+1)*width. Example: width 1080 puts the normal layout at 1080..2160.
     */
    override fun onLayout(changed: Boolean, leftLayout: Int, topLayout: Int, rightLayout: Int, bottomLayout: Int) {
        val width = rightLayout - leftLayout
        val count = childCount
        var child: View
        for (i in 0 until count) {
            child = getChildAt(i)
            child.layout(
                /* l = */i * width,
                /* t = */0,
                /* r = */(i + 1) * width,
                /* b = */bottomLayout - topLayout
            )
        }
        if (childCount == 0) {
            return
        }
        val leftChild = getChildAt(0)
        // With width 1080 this gives minScrollX 0 and maxScrollX 1080, the scrollX at which the
        // normal page fills the view.
        minScrollX = leftChild.left//布局的left

        val rightChild = getChildAt(childCount - 1)
        maxScrollX = rightChild.left//布局的left
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        for (i in 0 until count) {
            // Every child gets this view's own specs, so both pages measure to the same full size.
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec) //setMeasuredDimension 这个方法必须设置
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stopping the animation on down lets a new drag start from wherever the page
                // currently is.
                scroller.forceFinished(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (isMySharing){
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // Snaps to the nearest page before the detector sees this up event; a fling
                // detected afterwards restarts the scroller toward its own target.
                if ((normalLayout?.childCount ?: 0) > 1) {
                    currentPage = (scrollX + width / 2) / width
                    val dx = currentPage * width - scrollX
                    scroller.startScroll(scrollX, 0, dx, 0)
                    videoPagerListener?.onPageChanged(currentPage, 2)
                    invalidate()
                }
            }
        }

        // Events handled above are passed on as well, and the detector's result becomes this
        // method's result.
        return gestureDetector?.onTouchEvent(event) ?: false
    }


    /**
     * 切换布局
     */
    fun setCurrentPage(currentIndex: Int) {
        // The index wraps modulo 2, so 2 maps to page 0 and 3 to page 1; the animation and
        // callback run even when the page is unchanged.
        this.currentPage = currentIndex % 2
        val dx = currentPage * width - scrollX
        scroller.startScroll(scrollX, 0, dx, 0)
        videoPagerListener?.onPageChanged(currentPage, 2)
        invalidate()
    }

    /*视频点击事件*/
    private var onVideoClickListener: OnVideoClickListener? = null

    /*设置点击监听器*/
    fun setOnVideoClickListener(onVideoClickListener: OnVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener
    }

    fun setShowDrawerListener(drawerListener: OnShowDrawerListener) {
        this.showDrawerListener = drawerListener
    }

    fun setVideoPagerListener(listener: MeetingCallback) {
        this.videoPagerListener = listener
    }

    /**
     * Sent as the is_host extra when a double tap opens the zoom route.
     */
    private var isHost = false

    fun setIsHost(isHost: Boolean) {
        this.isHost = isHost
    }

}
