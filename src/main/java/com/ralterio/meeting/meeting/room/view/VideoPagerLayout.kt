/*
 * Shows two side-by-side pages, each one view-width wide: the rostrum layout at page 0 and the
 * normal layout at page 1. Touches go through onTouchEvent. On ACTION_UP it snaps to the nearest
 * page, then it passes the event to the GestureDetector. The detector's listener drags the content
 * with scrollBy, switches pages on a fling, reports single taps, and opens a zoom screen on a
 * double tap. Every page change starts the shared OverScroller and reports the page to the
 * ItemMoveListener. computeScroll then plays the animation frame by frame. Paging happens only
 * while the normal layout holds more than one child.
 */
package com.ralterio.meeting.meeting.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.OverScroller
import app.common.ScreenUtil
import app.meeting.gesture.ItemMoveListener
import app.meeting.gesture.UpdateListener
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.math.abs

class VideoPagerLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttrStyle: Int = 0
) : ViewGroup(context, attributeSet, defAttrStyle) {

    /**
     * Set in onLayout to the left edges of the first and last children; with a width of 1080 and
     * two children they are 0 and 1080.
     */
    var maxScrollX = 0
    var minScrollX = 0

    /**
     * onFling, onTouchEvent and setCurrentPage start snap animations on this scroller, and
     * computeScroll advances them.
     */
    private lateinit var scroller: OverScroller

    /**
     * Page 0 is the rostrum and page 1 is the normal layout; clamping in onFling and the % 2 in
     * setCurrentPage keep it at 0 or 1.
     */
    private var currentPage = 0

    var gestureDetector: GestureDetector? = null

    var rostrumLayout: VideoRostrumLayout? = null
    var normalLayout: VideoNormalLayout? = null

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for ACTION_DOWN makes onTouchEvent report the gesture as handled, so this
        // view keeps receiving the rest of the events.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            videoClickListener?.onVideoClick()
            return super.onSingleTapUp(e)
        }

        // Finds the child whose bounds strictly contain the tap, so a tap exactly on an edge
        // matches nothing. It opens the zoom screen only when that child's participant has video
        // on, passing isHost and the item info.
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            var video: VideoItemView? = null
            if (currentPage == 0) {
                // On the rostrum page a double tap counts only when there are more than two
                // rostrum videos; rostrumVideos must not be null here.
                if (rostrumVideos!!.size > 2 && e != null) {
                    val realX = e.x.toInt()
                    val realY =  e.y.toInt()
                    val child = rostrumLayout
                    if (child != null) {
                        for (i in 0 until child.childCount) {
                            // Every child of the sub-layout must be a VideoItemView, or this cast
                            // throws.
                            val temp = child.getChildAt(i) as VideoItemView
                            if (realX > temp.left && realX < temp.right) {
                                if (realY > temp.top && realY < temp.bottom) {
                                    video = temp
                                    break
                                }
                            }
                        }
                    }
                    if (video != null) {
                        val videoItemView: VideoItemView = video
                        if (videoItemView.videoItemInfo?.participantInfo?.videoStatus == true)
                            ARouter.getInstance().build("/meet/meetingzoommodeactivity")
                                .withBoolean("is_host", isHost)
                                .withSerializable("video_info", videoItemView.videoItemInfo)
                                .navigation(context)
                    }

                }
            } else {
                // On the normal page more than one normal video is needed.
                if (normalVideos!!.size > 1 && e != null) {
                    val realX = e.x.toInt()
                    val realY =  e.y.toInt()
                    val child = normalLayout
                    if (child != null) {
                        for (i in 0 until child.childCount) {
                            val temp = child.getChildAt(i) as VideoItemView
                            if (realX > temp.left && realX < temp.right) {
                                if (realY > temp.top && realY < temp.bottom) {
                                    video = temp
                                    break
                                }
                            }
                        }
                    }

                    if (video != null) {
                        val videoItemView: VideoItemView = video
                        if (videoItemView.videoItemInfo?.participantInfo?.videoStatus == true)
                            ARouter.getInstance().build("/meet/meetingzoommodeactivity")
                                .withBoolean("is_host", isHost)
                                .withSerializable("video_info", videoItemView.videoItemInfo)
                                .navigation(context)
                    }

                }
            }
            return super.onDoubleTap(e)
        }

        // distanceX is positive when the finger moves left, so the target is scrollX + distanceX,
        // clamped to the range. Example: scrollX 1000, distanceX 120 and max 1080 give a target of
        // 1120, which becomes scrollTo(1080).
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if ((normalLayout?.childCount ?: 0) > 1) {
                val targetX = scrollX + distanceX
                if (targetX < minScrollX) {
                    scrollTo(0, 0)
                } else if (targetX > maxScrollX) {
                    scrollTo(maxScrollX, 0)
                } else {
                    scrollBy(distanceX.toInt(), 0)
                }
            }
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {

            if (abs(velocityX) < 1000) { //速度太小，保持当前页固定，防止手滑后产生偏移
                return true
            }

            // On page 1, or when there is no paging, a left fling faster than 1000 px/s asks for
            // the drawer. Because of the early return above, only speeds of at least 1000 reach
            // this point.
            if (currentPage == 1 || (normalLayout?.childCount ?: 0) <= 1) {
                if (velocityX < -1000) {
                    showDrawerListener?.onShowDrawer()
                }
            }



            if ((normalLayout?.childCount ?: 0) > 1) {
                //将当前页确立为矫正后的页
                //currentScrollX / totalScrollX = 最后位置 / totalWidth

                val currentScrollX = scrollX
                // Rounds the scroll position to the nearest page; with a width of 1080 and scrollX
                // 600 this gives (600 + 540) / 1080 = 1.
                currentPage = (currentScrollX + width / 2) / width

                // A negative velocity (finger moving left) goes to the next page, capped at 1, and
                // a positive one goes to the previous page, floored at 0. Example: page 0 with
                // velocityX -2000 goes to page 1.
                val targetPage = if (velocityX < 0) {
                    if (currentPage + 1 > 1) 1 else currentPage + 1
                } else {
                    if (currentPage - 1 <= 0) 0 else currentPage - 1
                }

                currentPage = targetPage
                val targetLX = currentPage * width
                val deltaX = targetLX - scrollX

                // This replaces any snap started on ACTION_UP by onTouchEvent, so the fling target
                // wins over the nearest-page snap.
                scroller.startScroll(scrollX, 0, deltaX, 0)

                // Every call here passes the same fixed value 2 as the second argument.
                videoPagerListener?.onItemMove(currentPage, 2)
                invalidate()
            }

            return super.onFling(e1, e2, velocityX, velocityY)
        }

    }

    init {
        scroller = OverScroller(context)
        gestureDetector = GestureDetector(context, gestureListener)

        ScreenUtil.getScreenWidth(context)
        ScreenUtil.getScreenHeight(context)

        rostrumLayout = VideoRostrumLayout(context)
        normalLayout = VideoNormalLayout(context)

        // The order of addView sets each page's index, because onLayout places child i at width *
        // i.
        addView(rostrumLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(normalLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)


    }

    /**
     * The framework calls this while drawing; each call moves to the scroller's current position
     * and invalidates until the animation ends.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    val normalVideos: List<VideoItemView>?
        get() {
            return normalLayout?.videoItems
        }

    val rostrumVideos: List<VideoItemView>?
        get() {
            return rostrumLayout?.videoItems
        }

    /**
     * Each child fills the full height in its own full-width slot, so the pages sit side by side
     * and horizontal scrolling moves between them.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        val width = right - left

        val childCount = childCount

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(width * i, 0, width * (i + 1), bottom - top)
        }

        if (childCount == 0) {
            return
        }

        val child = getChildAt(0)
        minScrollX = child.left

        val lastChild = getChildAt(childCount - 1)
        maxScrollX = lastChild.left
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    private var videoPagerListener: ItemMoveListener? = null
    private var showDrawerListener: ShowDrawerListener? = null
    private var videoClickListener: UpdateListener? = null
    private var isHost: Boolean = false

    fun setIsHost(isHost: Boolean) {
        this.isHost = isHost
    }

    fun setOnVideoClickListener(listener: UpdateListener) {
        videoClickListener = listener
    }

    fun setShowDrawerListener(listener: ShowDrawerListener) {
        showDrawerListener = listener
    }

    fun setVideoPagerListener(listener: ItemMoveListener) {
        videoPagerListener = listener
    }

    /**
     * The index is reduced modulo 2, so 3 becomes page 1. The view's current width is used, so
     * before layout (width 0) the target is always scroll position 0.
     */
    fun setCurrentPage(currentIndex: Int) {
        currentPage = currentIndex % 2
        val targetLX = currentPage * width
        val deltaX = targetLX -  scrollX

        scroller.startScroll(scrollX, 0, deltaX, 0)
        invalidate()
        videoPagerListener?.onItemMove(currentPage, 2)
    }

    /**
     * While true, ACTION_MOVE events are consumed before the detector sees them, so no drag
     * happens, but ACTION_UP still snaps.
     */
    var mySharing = false

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // The snap runs before the detector handles ACTION_UP, so a fling detected on that same
        // event replaces it.
        if (event?.action == MotionEvent.ACTION_UP) {
            if ((normalLayout?.childCount ?: 0) > 1) {
                //将当前页确立为矫正后的页
                //currentScrollX / totalScrollX = 最后位置 / totalWidth

                val currentScrollX = scrollX
                currentPage = (currentScrollX + width / 2) / width

                val targetLX = currentPage * width
                val deltaX = targetLX - scrollX

                scroller.startScroll(scrollX, 0, deltaX, 0)

                videoPagerListener?.onItemMove(currentPage, 2)
                invalidate()
            }
        }

        if (event?.action == MotionEvent.ACTION_MOVE) {
            if (mySharing) {
                return true
            }
        }

        // Returns false when no detector is set.
        return gestureDetector?.onTouchEvent(event) ?: false
    }

    interface ShowDrawerListener {
        fun onShowDrawer()
    }
}
