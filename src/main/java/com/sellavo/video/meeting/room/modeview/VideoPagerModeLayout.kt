/*
 * A two-page horizontal pager that places the rostrum layout and the normal layout side by side,
 * each one view wide, and moves between them by changing scrollX. Touch events go through
 * onTouchEvent into a GestureDetector. Drags scroll directly, clamped to the scrollMin..scrollMax
 * bounds that onLayout sets. Flings and finger-up snap to page 0 or 1 through the OverScroller,
 * which computeScroll drives frame by frame. Paging only happens while the normal layout has more
 * than one child; double taps open a zoom screen through ARouter, and the other public methods
 * look up, add, remove or re-add the tiles held in each child layout's videoItems list.
 */
package com.sellavo.video.meeting.room.modeview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.OverScroller

import app.meeting.core.common.util.ScreenUtils
import app.meeting.core.room.video.event.LiveEventCenter
import app.meeting.core.room.video.event.VideoSelectEvent
import app.meeting.core.room.video.listener.VideoClickCallback
import app.meeting.core.room.video.pager.VideoPageListener

import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.util.AppLogger

class VideoPagerModeLayout : ViewGroup {

    /**
     * Index of the shown page: 0 is the rostrum layout and 1 is the normal layout. It is kept in
     * step with the snap target and reported to pageListener with a page count of 2.
     */
    private var currentPage = 0
    /**
     * While true, flings do not change the page and double taps are ignored.
     */
    var myOpenAudioMode = false
    /**
     * Scroll bounds in pixels, filled in by onLayout from the left edges of the first and last
     * child. With two children 1080 wide they are 0 and 1080.
     */
    private var scrollMin = 0
    private var scrollMax = 0

    /**
     * Runs the snap animations that startScroll sets up; computeScroll reads its position on each
     * frame.
     */
    private var scroller: OverScroller
    private var gestureDetector: GestureDetector? = null
    private var videoClickListener: VideoClickCallback? = null
    private var drawerListener: DrawerListener? = null
    private var pageListener: VideoPageListener? = null

    var rostrumLayout: VideoRostrumModeLayout? = null
    private var normalLayout: VideoNormalModeLayout? = null
    private var isHost = false
    private var isFrontCamera = true

    var mContext: Context? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defAttrStyle: Int) : super(
        context,
        attributeSet,
        defAttrStyle
    ) {
        mContext = context
        scroller = OverScroller(context)
        gestureDetector = GestureDetector(context, gestureListener)
        ScreenUtils.hideStatusBar(context)
        ScreenUtils.setTransparentStatusBar(context)

        rostrumLayout = VideoRostrumModeLayout(context)
        normalLayout = VideoNormalModeLayout(context)
        // The rostrum layout is added first, so it is child 0 and sits at x = 0 as page 0. The -1,
        // -1 arguments are MATCH_PARENT width and height.
        addView(rostrumLayout, -1, -1)
        addView(normalLayout, -1, -1)
    }

    /**
     * While true, ACTION_MOVE events are consumed before they reach the gesture detector, so
     * dragging cannot scroll the pager.
     */
    var lock = false
    /**
     * Sets mirroring on the tiles in both layouts whose participant account equals myAccount.
     * Tiles without participant info compare as null and are left unchanged.
     */
    fun setAccountMirror(myAccount: String, mirror: Boolean) {
        getNormalVideos()?.forEach {
            if (it?.videoItemInfo?.participantInfo?.account == myAccount) {
                it.videoTextureView.mirror = mirror
            }
        }

        getRostrumVideos()?.forEach {
            if (it?.videoItemInfo?.participantInfo?.account == myAccount) {
                it.videoTextureView.mirror = mirror
            }
        }
    }

    /**
     * 是否全员共享屏幕
     */
    fun setMySharing(share: Boolean) {
    }

    override fun computeScroll() {
        // Called during drawing. While the scroller is still running, this jumps to its current x
        // and invalidates to ask for the next frame, which keeps the animation going.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    /**
     * 通过streamId找到主讲人布局
     */
    fun findRostrumVideo(streamId: String): VideoItemModeView? {
        var target: VideoItemModeView? = null
        // Matches by substring, so the first tile in list order whose streamId contains the given
        // id is returned. Returns null when there is no match or no rostrum layout.
        rostrumLayout?.videoItems?.forEach {
            if (it.streamId.contains(streamId)) {
                target = it
                return target
            }
        }
        return target
    }

    /**
     * 删除主讲人
     */
    fun removeRostrumVideo(streamId: String) {
        rostrumLayout?.videoItems?.apply {
            // Removes every tile whose streamId contains the id through the iterator, so the list
            // is not changed while the loop walks it.
            val iterator = iterator()
            while (iterator.hasNext()) {
                if (iterator.next().streamId.contains(streamId)) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 获取普通布局
     */
    fun getNormalVideos(): List<VideoItemModeView>? {
        return normalLayout?.videoItems
    }

    /**
     * 获取主讲人布局
     */
    fun getRostrumVideos(): List<VideoItemModeView>? {
        return rostrumLayout?.videoItems
    }

    /**
     * 获取VideoViews副本
     */
    fun getTempNormalVideos(): List<VideoItemModeView> {
        // A new list is built so callers can iterate over it while the normal layout's own list
        // changes. It is empty when there is no normal layout.
        val tempVideos = ArrayList<VideoItemModeView>()
        normalLayout?.videoItems?.let {
            tempVideos.addAll(it)
        }
        return tempVideos
    }

    /**
     * 布局
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Each child gets the full width and height and sits next to the one before it. With a
        // width of 1080, child 0 spans 0..1080 and child 1 spans 1080..2160, so page n is shown at
        // scrollX = n * width.
        val childWidth = right - left
        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            childView.layout(
                childWidth * i,
                0,
                childWidth * (i + 1),
                bottom - top
            )
        }
        if (childCount == 0) {
            return
        }
        // scrollMax is the last child's left edge, so scrolling stops with the last page fully in
        // view.
        var childView = getChildAt(0)
        scrollMin = childView.left
        childView = getChildAt(childCount - 1)
        scrollMax = childView.left
    }

    /**
     * 测量
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if ((normalLayout?.childCount ?: 0) > 1) {
                        // Rounds to the nearest page. With a width of 1080, scrollX 600 gives (600
                        // + 540) / 1080 = 1, while scrollX 500 gives 1040 / 1080 = 0.
                        val page = (scrollX + width / 2) / width
                        if (currentPage != page) {
                            currentPage = page
                            pageListener?.onPageChanged(currentPage, 2)
                        }
                        // Distance from the current scroll to the page's left edge; it is negative
                        // when moving back to page 0.
                        val dx = currentPage * width - scrollX
                        scroller.startScroll(scrollX, 0, dx, 0)
                        invalidate()
                    }
                }
            }
        }
        // The lock check comes after the ACTION_UP snap, so a locked pager still settles onto a
        // page.
        if (event?.action == MotionEvent.ACTION_MOVE) {
            if (lock) {
                return true
            }
        }
        return gestureDetector?.onTouchEvent(event) ?: false
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector receive the rest of the gesture.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Horizontal flings slower than 1000 pixels per second are consumed with no action.
            if (Math.abs(velocityX) < 1000) {
                return true
            }
            if (currentPage != 1 && (normalLayout?.childCount ?: 0) > 1) {
                //在主讲人视图且普通视图child>1的情况下，右侧drawer不会响应
            } else {
                //在普通视图或单人的情况下，显示右侧drawer会响应
                if (velocityX < -1000) {
                    drawerListener?.openDrawer()
                }
            }
            if ((normalLayout?.childCount ?: 0) > 1) {
                //前提是人数大于1
                if (!myOpenAudioMode) {
                    currentPage = (scrollX + width / 2) / width
                    // Clamps the target to 0..1. A leftward fling from page 0 gives 0 + 1 = 1, and
                    // a leftward fling from page 1 stays at 1. A rightward fling from page 0 stays
                    // at 0.
                    val nextPage = if (velocityX < 0 && currentPage + 1 > 1) 1
                    else if (velocityX > 0 && currentPage - 1 < 0) 0
                    else if (velocityX < 0) currentPage + 1
                    else currentPage - 1
                    currentPage = nextPage
                    val dx = currentPage * width - scrollX
                    scroller.startScroll(scrollX, 0, dx, 0)
                    // The listener is called even when the target page equals the starting page.
                    pageListener?.onPageChanged(currentPage, 2)
                    invalidate()
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if ((normalLayout?.childCount ?: 0) > 1) {
                // This is the scrollX the drag would reach; distanceX is positive when the finger
                // moves left. Out-of-range values are pinned to 0 or scrollMax.
                val dx = scrollX + distanceX
                when {
                    dx < scrollMin -> {
                        scrollTo(0, 0)
                    }
                    dx > scrollMax -> {
                        scrollTo(scrollMax, 0)
                    }
                    else -> {
                        scrollBy(distanceX.toInt(), 0)
                    }
                }
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (myOpenAudioMode) {
                return false
            }
            if (currentPage == 0) {
                // The tile is found from the tap point. That point is in this view's coordinates,
                // which match the shown layout's own coordinates once the page has snapped. The
                // zoom screen only opens when the participant's videoStatus is true.
                if (getRostrumVideos()?.size!! > 2 && e != null) {
                    // 进入放大模式页面
                    val videoView = rostrumLayout?.childAt(e.x.toInt(), e.y.toInt())

                    videoView?.videoItemInfo?.participantInfo?.let {}
                    videoView?.also {
                        it.videoItemInfo?.participantInfo?.let { participant ->
                            if (participant.videoStatus) {
                                ARouter.getInstance()
                                    .build("/meet/meetingzoommodeactivity")
                                    .withBoolean("is_host", isHost)
                                    .withBoolean("isFrontCamera", isFrontCamera)
                                    .withSerializable(
                                        "video_info",
                                        it.videoItemInfo
                                    )
                                    .navigation(this@VideoPagerModeLayout.getContext())
                            }
                        }

                    }
                }
            } else {
                // Posts a VideoSelectEvent with the tapped tile's info, which is null when the tap
                // hits no tile. It then opens the zoom screen without checking videoStatus.
                if (getNormalVideos()?.size!! > 1 && e != null) {
                    // 进入放大模式页面
                    val videoView = normalLayout?.childAt(e.x.toInt(), e.y.toInt())
                    LiveDataBus.getInstance().createApi(LiveEventCenter::class.java).event.post(
                        VideoSelectEvent(true, videoView?.videoItemInfo)
                    )
                    videoView?.also {
                        ARouter.getInstance()
                            .build("/meet/meetingzoommodeactivity")
                            .withBoolean("is_host", isHost)
                            .withBoolean("isFrontCamera", isFrontCamera)
                            .withSerializable("video_info", it.videoItemInfo)
                            .navigation(this@VideoPagerModeLayout.getContext())
                    }
                }
            }
            return super.onDoubleTap(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            // Fires on every tap-up that is not part of a scroll, including the first tap of a
            // double tap.
            videoClickListener?.onVideoClick()
            return super.onSingleTapUp(e)
        }
    }

    // 找到坐标所在的视频视图
    private fun ViewGroup.childAt(x: Int, y: Int): VideoItemModeView? {
        // The bounds checks are strict, so a point exactly on a tile edge matches no tile. Every
        // child is cast to VideoItemModeView.
        for (i in 0 until childCount) {
            val child = getChildAt(i) as VideoItemModeView
            if (x > child.left && x < child.right && y > child.top && y < child.bottom) {
                return child
            }
        }
        return null
    }

    fun setCurrentPage(currentIndex: Int) {
        // The index is reduced modulo 2, so 3 gives page 1. Nothing happens when the view is
        // already on that page.
        if (this.currentPage != currentIndex % 2) {
            this.currentPage = currentIndex % 2
            val dx = this.currentPage * width - scrollX
            scroller.startScroll(scrollX, 0, dx, 0)
            invalidate()
            pageListener?.onPageChanged(
                this.currentPage,
                2
            )
        }
    }

    fun setIsFrontCamera(isFrontCamra: Boolean) {
        isFrontCamera = isFrontCamra
    }

    fun setIsHost(isHost: Boolean) {
        this.isHost = isHost
    }

    fun setIsMyOpenAudioMode(isMyOpenAudioMode: Boolean) {
        myOpenAudioMode = isMyOpenAudioMode
    }

    fun setOnVideoClickListener(listener: VideoClickCallback) {
        videoClickListener = listener
    }

    fun setShowDrawerListener(listener: DrawerListener) {
        drawerListener = listener
    }

    fun setVideoPagerListener(listener: VideoPageListener) {
        pageListener = listener
    }

    fun clearRostrumVideos() {
        rostrumLayout?.refreshChildOrder()
    }

    fun addRostrumVideo(video: VideoItemModeView) {
        // Only appends to the rostrum layout's list.
        rostrumLayout?.videoItems?.add(video)
    }

    fun findNormalVideo(streamId: String): VideoItemModeView? {
        val videoViews = normalLayout?.videoItems

        videoViews?.let {
            // Same substring matching as findRostrumVideo, with each lookup and its hit logged at
            // debug level.
            AppLogger.getInstance().log(" refreshViewData getVideoItem streamId:$streamId", AppLogger.LogLevel.DEBUG)
            it.forEach { child ->
                if (child.streamId.contains(streamId)) {
                    AppLogger.getInstance()
                        .log(" refreshViewData getVideoItem ${child.videoItemInfo}", AppLogger.LogLevel.DEBUG)
                    return child
                }
            }
        }
        return null
    }

    fun rebuildNormalVideos() {
        // Clears the normal layout's views and re-adds each tile from videoItems in list order. A
        // tile still attached to another parent is detached first, because addView throws for a
        // view that already has a parent.
        normalLayout?.also { layout ->
            layout.removeAllViews()
            layout.videoItems.forEach {
                if (it?.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
                layout.addView(it)
            }
            AppLogger.getInstance().log("rebuild videoViews.size:${layout.videoItems.size}", AppLogger.LogLevel.DEBUG)
        }
    }

    /**
     * Called on leftward flings of 1000 pixels per second or more to open the side drawer.
     */
    interface DrawerListener {
        fun openDrawer()
    }
}
