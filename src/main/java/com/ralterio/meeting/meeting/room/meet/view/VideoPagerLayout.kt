/*
 * A two-page, horizontally swiped container for meeting video tiles. The rostrum page sits at
 * index 0 and the normal page at index 1, laid out side by side and brought into view by scrolling
 * this view. Touches pass through onTouchEvent, which snaps to a page on release and drops drags
 * while locked. They then reach a GestureDetector whose listener drags, flings between pages,
 * fires the drawer trigger on a fast left fling, reports taps and opens a zoom screen on double
 * tap. Every page move starts the shared OverScroller, which computeScroll then advances frame by
 * frame.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.OverScroller
import app.common.KeyValueStore
import app.common.ScreenUtil
import meeting.room.view.RoomStateCallback
import app.meeting.gesture.ItemMoveListener
import app.meeting.room.view.callback.Trigger
import app.meeting.room.video.state.VideoState
import app.meeting.room.video.state.VideoStateSource
import app.rtc.RtcEngine
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import kotlin.math.abs

class VideoPagerLayout : ViewGroup {
    /**
     * Page the pager is on or animating toward, 0 or 1. It is set when an animation starts, so it
     * can lead scrollX.
     */
    private var currentPage: Int = 0
    private lateinit var scroller: OverScroller
    //允许左滑的最小值
    private var minScroll: Int = 0
    //允许右滑的最大值
    private var maxScroll: Int = 0

    private var gestureDetector: GestureDetector? = null
    var rostrumLayout: VideoRostrumLayout? = null
    var normalLayout: VideoNormalLayout? = null
    /**
     * Used only as the "is_host" extra of the zoom route.
     */
    private var host = false
    /**
     * Receives (page, 2). A fling reports even when the page stays the same.
     */
    private var videoPagerListener: ItemMoveListener? = null
    //足够快的加速度呼出抽屉
    private var showDrawerListener: Trigger? = null
    private var onVideoClickListener: RoomStateCallback? = null
    /**
     * While true, drags and double taps are dropped. Single taps, release snapping and onFling do
     * not check it.
     */
    private var locked = false

    var mContext: Context? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defAttrStyle: Int) : super(context, attributeSet, defAttrStyle) {
        this.mContext = context
        // Holds the single running page animation. Each startScroll replaces the previous one.
        scroller = OverScroller(context)
        gestureDetector = GestureDetector(this.context, gestureListener)
        val sw = ScreenUtil.getScreenWidth(context)
        val sh = ScreenUtil.getScreenHeight(context)
        //创建两个page
        rostrumLayout = VideoRostrumLayout(mContext!!)
        normalLayout = VideoNormalLayout(mContext!!)
        // Add order fixes the page indexes: rostrum first is page 0, normal second is page 1, so
        // scrollX 0 shows rostrum and scrollX equal to width shows normal.
        addView(rostrumLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(normalLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun computeScroll() {
        // While the animation runs, each frame applies the position, and invalidate schedules the
        // next computeScroll until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    fun getCurrentPage(): Int {
        return currentPage
    }

    fun getNormalVideos() :List<VideoItemModeView>?{
        return normalLayout?.getVideoItems()
    }

    fun getRostrumVideos() : List<VideoItemModeView>? {
        return rostrumLayout?.videoItems
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children sit side by side, each one full width. Child i spans i * width to (i + 1) *
            // width, measured from this view's own left edge.
            child.layout(i * width, 0, (i + 1) * width, bottom - top)
        }
        if (childCount == 0) {
            return
        }
        //计算允许滑动的最大最小值
        val minView = getChildAt(0)
        // With two children of width 1080, minScroll is 0 and maxScroll is 1080, the bounds
        // onScroll clamps to.
        minScroll = minView.left
        val maxView = getChildAt(childCount - 1)
        maxScroll = maxView.left
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Both pages are measured against the pager's own specs, so they share its size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A new touch stops a running snap, so computeScroll doesn't overwrite the drag.
        if (event?.action == MotionEvent.ACTION_DOWN) scroller.forceFinished(true)
        // This snap runs before the detector sees the same UP, so a fling restarts the scroller
        // from the same scrollX and overrides it. It rounds to the nearest page: width 1080 and
        // scrollX 600 give (600 + 540) / 1080 = 1.
        if (event?.action == MotionEvent.ACTION_UP) {
            // Paging runs only when the normal page has more than one child. onScroll and onFling
            // use the same test.
            if ((normalLayout?.childCount?:0) > 1) {
                var page = (scrollX + width / 2) / width
                if (currentPage != page) {
                    currentPage = page
                    videoPagerListener?.onItemMove(currentPage, 2)
                }
                var targetX = currentPage * width
                var dx = targetX - scrollX
                scroller.startScroll(scrollX, 0, dx, 0)
                invalidate()
            }
        }
        if (event?.action == MotionEvent.ACTION_MOVE) {
            // Returning before the detector sees the move means onScroll never runs, so a locked
            // pager cannot be dragged.
            if (locked) {
                return true
            }
        }
        // onDown returns true, so DOWN is consumed and the rest of the gesture keeps coming back
        // here.
        return gestureDetector?.onTouchEvent(event)!!
    }

    fun setCurrentPage(currentIndex: Int) {
        //只有两页
        val page = currentIndex % 2
        if (currentPage == page) {
            return
        }
        currentPage = page
        // dx is measured from the current scrollX, so the animation starts wherever a drag left
        // the pager.
        val dx = width * page - scrollX
        scroller.startScroll(scrollX, 0, dx, 0)
        invalidate()
        videoPagerListener?.onItemMove(currentPage, 2)
    }

    fun setHost(host: Boolean) {
        this.host = host
    }

    fun setLock(lock: Boolean) {
        this.locked = lock
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            // The detector also reports the first tap of a double tap here, so the click callback
            // runs before onDoubleTap.
            onVideoClickListener?.onVideoClick()
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (locked) {
                return true
            }
            // Zoom needs more than two tiles on page 0, or more than one on page 1.
            if (currentPage == 0) {
                //尝试放大
                if (getRostrumVideos()?.size!! > 2 && e != null) {
                    var rostrumView: VideoItemModeView? = null
                    val rostrum = rostrumLayout
                    if (rostrum != null) {
                        // Tap coordinates are compared with tile bounds inside the page without
                        // subtracting scrollX, which lines up only while that page fills the view.
                        // The strict comparisons mean a tap exactly on a tile edge matches
                        // nothing.
                        val x = e.x.toInt()
                        val y = e.y.toInt()
                        for (i in 0 until rostrum.childCount) {
                            val child = rostrum.getChildAt(i) as VideoItemModeView
                            if (x > child.left && x < child.right && y > child.top && y < child.bottom) {
                                rostrumView = child
                                break
                            }
                        }
                    }
                    val videoInfo = rostrumView?.videoItemInfo
                    videoInfo?.participantInfo
                    if (rostrumView != null) {
                        val participant = rostrumView.videoItemInfo?.participantInfo
                        // On page 0, the zoom state is posted and the screen opened only for a hit
                        // tile whose participant has video on.
                        if (participant != null && participant.videoStatus) {
                            LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().postValue(
                                VideoState(
                                    true,
                                    rostrumView.videoItemInfo
                                )
                            )
                            ARouter.getInstance().build("/meet/meetingzoommodeactivity")
                                .withBoolean("is_host", host)
                                .withSerializable("video_info", rostrumView.videoItemInfo)
                                .navigation(context)
                        }
                    }
                }
            } else {
                //尝试放大
                if (getNormalVideos()?.size!! > 1 && e != null) {
                    var normalView: VideoItemModeView? = null
                    val normal = normalLayout
                    if (normal != null) {
                        val x = e.x.toInt()
                        val y = e.y.toInt()
                        for (i in 0 until normal.childCount) {
                            val child = normal.getChildAt(i) as VideoItemModeView
                            if (x > child.left && x < child.right && y > child.top && y < child.bottom) {
                                normalView = child
                                break
                            }
                        }
                    }
                    // On page 1, the zoom state is posted even when no tile was hit, carrying null
                    // info. Navigation still needs a hit tile, and video status is not checked.
                    LiveDataBus.getInstance().createApi(VideoStateSource::class.java).getVideoStateEvent().postValue(
                        VideoState(
                            true,
                            normalView?.videoItemInfo
                        )
                    )
                    if (normalView != null) {
                        ARouter.getInstance().build("/meet/meetingzoommodeactivity")
                            .withBoolean("is_host", host)
                            .withSerializable("video_info", normalView.videoItemInfo)
                            .navigation(context)
                    }
                }
            }
            return super.onDoubleTap(e)

        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // Horizontal flings under 1000 px/s are consumed and ignored, leaving the release snap
            // in place.
            if (abs(velocityX) < 1000) {
                return true
            }
            // A negative velocity is a leftward fling. On page 1, or with no second page, it fires
            // the drawer instead of paging. currentPage already holds the release snap here, so a
            // drag past halfway ending in a fast left fling fires the drawer while the snap to
            // page 1 runs.
            if ((currentPage == 1 || (normalLayout?.childCount ?: 0) <= 1) && velocityX < -1000) {
                showDrawerListener?.fire()
                return true
            }
            if ((normalLayout?.childCount ?: 0) > 1) {
                // Example: width 1080, scrollX 300 gives page 0. A velocity of -2000 gives min(0 +
                // 1, 1) = 1, target 1080, dx 780. A rightward fling gives max(page - 1, 0).
                currentPage = (scrollX + width / 2) / width
                currentPage = if (velocityX < 0) {
                    if (1 > currentPage + 1) currentPage + 1 else 1
                } else {
                    if (currentPage - 1 <= 0) 0 else currentPage - 1
                }
                val targetX = currentPage * width
                val dx = targetX - scrollX
                scroller.startScroll(scrollX, 0, dx, 0)
                videoPagerListener?.onItemMove(currentPage, 2)
                invalidate()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if ((normalLayout?.childCount?:0) > 1) {
                // distanceX is positive when the finger moves left, so scrollX grows toward page
                // 1. Example: scrollX 1000 plus distanceX 120 is 1120, clamped to scrollTo(1080).
                // The low clamp goes to 0, which is minScroll because the first child is laid out
                // at 0.
                val destX = scrollX + distanceX
                if (destX < minScroll) {
                    scrollTo(0, 0)
                } else if (destX > maxScroll) {
                    scrollTo(maxScroll, 0)
                } else {
                    scrollBy(distanceX.toInt(), 0)
                }
            }
            // The scroll is reported as handled even when paging is off and nothing moved.
            return true
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Tiles are matched by participant account on both pages. A tile without info or account never
     * matches.
     */
    fun setMirrorByAccount(targetAccount: String) {
        getNormalVideos()?.forEach {
            val account = it.videoItemInfo?.participantInfo?.account
            if (account == targetAccount) {
                // Only cells whose account matches on either page change. They follow the stored
                // mirror preference (default true) while the front camera is in use, and are
                // unmirrored otherwise.
                if (RtcEngine.getInstance().isFrontCamera()) {
                    it.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                } else {
                    it.videoTextureView.setMirror(false)
                }
            }
        }
        getRostrumVideos()?.forEach {
            val account = it.videoItemInfo?.participantInfo?.account
            if (account == targetAccount) {
                if (RtcEngine.getInstance().isFrontCamera()) {
                    it.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                } else {
                    it.videoTextureView.setMirror(false)
                }
            }
        }
    }

    fun setOnVideoClickListener(listener: RoomStateCallback) {
        onVideoClickListener = listener
    }

    /**
     * Fired only from onFling.
     */
    fun setShowDrawerListener(listener: Trigger) {
        showDrawerListener = listener
    }

    fun setVideoPagerListener(listener: ItemMoveListener) {
        videoPagerListener = listener
    }

}
