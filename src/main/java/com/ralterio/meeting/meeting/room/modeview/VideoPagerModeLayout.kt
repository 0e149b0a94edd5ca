/*
 * Pages horizontally between two full-size layouts: the rostrum layout is page 0 on the left and
 * the normal layout is page 1 on the right. Touch events go through onTouchEvent, which snaps to
 * the nearest page on release, and then to a GestureDetector, whose listener drags, flings, opens
 * the zoomed view on double tap and reports single taps. Each page move starts an OverScroller
 * animation, and computeScroll plays it out frame by frame. The class also keeps both layouts'
 * videoItems lists, looking up, removing and mirroring views by stream id or account.
 */
package com.ralterio.meeting.meeting.room.modeview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.OverScroller

import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger

import app.meeting.room.video.state.VideoState
import app.meeting.room.video.state.VideoStateSource
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.common.ScreenUtil
import app.common.KeyValueStore

class VideoPagerModeLayout : ViewGroup {
    private var isHost = false
    /**
     * Page index, either 0 (rostrum) or 1 (normal); it can be read from outside but only changes
     * through touch, fling or setCurrentPage.
     */
    var currentPage = 0
        private set

    // 是否是前置摄像头
    private var isFrontCamera = true

    private val gestureListener = GestureListener()
    private lateinit var scroller: OverScroller
    private var gestureDetector: GestureDetector? = null
    /**
     * Horizontal scroll limits set in onLayout from the first and last child's left edge; onScroll
     * clamps drags to them.
     */
    private var minScrollX = 0
    private var maxScrollX = 0
    var rostrumLayout: VideoRostrumModeLayout? = null
    var normalLayout: VideoNormalModeLayout? = null
    private var videoPagerListener: ItemMoveListener? = null
    var myOpenAudioMode = false
    private var showDrawerListener: ShowDrawerListener? = null
    private var videoClickListener: RoomStateCallback? = null
    /**
     * While true, ACTION_MOVE is consumed before the gesture detector sees it, so dragging does
     * not scroll the pages.
     */
    var lock = false
    var mContext: Context? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defAttrStyle: Int) : super(
        context,
        attributeSet,
        defAttrStyle
    ) {
        mContext = context
        scroller = OverScroller(context)
        gestureDetector = GestureDetector(context, gestureListener)
        ScreenUtil.getScreenWidth(context)
        ScreenUtil.getScreenHeight(context)
        rostrumLayout = VideoRostrumModeLayout(context)
        normalLayout = VideoNormalModeLayout(context)
        // Order of addView fixes the page order: the rostrum layout is child 0 at left 0, and the
        // normal layout is child 1 one width to the right.
        addView(
            rostrumLayout, LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(
            normalLayout, LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A new touch stops a running snap, so computeScroll doesn't overwrite the drag.
        if (event?.action == MotionEvent.ACTION_DOWN) scroller.forceFinished(true)
        // On release with more than one normal child, the view snaps to the page whose half it is
        // nearest. With width 1000, scrollX 600 gives (600+500)/1000 = 1, and scrollX 400 gives 0.
        if (event != null && event.action == MotionEvent.ACTION_UP && (normalLayout?.childCount ?: 0) > 1) {
            val index = (scrollX + width / 2) / width
            if (currentPage != index) {
                currentPage = index
                videoPagerListener?.onItemMove(index, 2)
            }

            //回正位置
            val dx = width * currentPage - scrollX
            // The default-duration animation is driven by computeScroll, and invalidate starts the
            // first frame. If a fling follows in the same ACTION_UP, it starts a new scroll that
            // replaces this one.
            scroller.startScroll(scrollX, 0, dx, 0)
            invalidate()
        }
        if (event != null && event.action == MotionEvent.ACTION_MOVE) {
            if (lock) {
                return true
            }
        }
        // Runs after the snap logic, so drags, flings and taps are handled by GestureListener; the
        // detector's result is what this view returns.
        return gestureDetector?.onTouchEvent(event) ?: false
    }

    /**
     * Each frame moves the scroller one step and asks for another redraw until the animation ends,
     * so the scroll lands exactly on the target page.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            val x = scroller.currX
            val y = scroller.currY
            scrollTo(x, y)
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childWidth = r - l
        var left = 0
        // Pages sit side by side, each one view-width wide, starting at 0. Scroll bounds are taken
        // from the first and last page.
        for (i in 0 until childCount) {
            getChildAt(i).layout(left, 0, left + childWidth, b - t)
            left += childWidth
        }
        // With width 1000 and two children, minScrollX is 0 and maxScrollX is 1000.
        if (childCount == 0) return
        minScrollX = getChildAt(0).left
        maxScrollX = getChildAt(childCount - 1).left
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each page gets the parent's own specs, so with MATCH_PARENT params every page is as
        // large as this view.
        for (i in 0 until childCount) {
            measureChild(
                getChildAt(i),
                widthMeasureSpec,
                heightMeasureSpec
            )
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    fun setMySharing(sharing: Boolean) {}

    /**
     * The index is taken modulo 2, so a non-negative 3 selects page 1. If that page is already
     * current, nothing animates and the listener is not called.
     */
    fun setCurrentPage(currentIndex: Int) {
        if (currentPage == currentIndex % 2) {
            return
        }

        currentPage = currentIndex % 2
        val dx = width * currentPage - scrollX
        scroller.startScroll(scrollX, 0, dx, 0)
        invalidate()
        // Here the listener is notified after the animation starts; the touch path notifies it
        // before.
        videoPagerListener?.onItemMove(currentPage, 2)
    }

    fun setIsHost(isHost: Boolean) {
        this.isHost = isHost
    }

    fun setIsFrontCamera(isFrontCamra: Boolean) {
        isFrontCamera = isFrontCamra
    }

    fun setIsMyOpenAudioMode(isMyOpenAudioMode: Boolean) {
        myOpenAudioMode = isMyOpenAudioMode
    }

    fun setOnVideoClickListener(listener: RoomStateCallback) {
        videoClickListener = listener
    }

    fun setShowDrawerListener(listener: ShowDrawerListener) {
        showDrawerListener = listener
    }

    fun setVideoPagerListener(listener: ItemMoveListener) {
        videoPagerListener = listener
    }

    fun clearRostrumVideos() {
        rostrumLayout?.rebuildViews()
    }

    /**
     * Only appends to the rostrum layout's videoItems list; this method attaches no child view.
     */
    fun addRostrumVideo(video: VideoItemModeView) {
        rostrumLayout?.videoItems?.add(video)
    }

    /**
     * Matches on substring containment, not equality, and returns the first normal-layout item
     * whose streamId contains the argument. Items with a null streamId never match.
     */
    fun getVideoItemByStreamId(streamId: String): VideoItemModeView? {
        normalLayout?.let {
            AppLogger.getInstance()
                .log(" refreshViewData getVideoItem streamId:${streamId}", AppLogger.LogLevel.DEBUG)
            for (x in it.videoItems) {
                if (x.streamId?.contains(streamId) == true) {
                    AppLogger.getInstance().log(
                        " refreshViewData getVideoItem ${x.videoItemInfo}",
                        AppLogger.LogLevel.DEBUG
                    )
                    return x
                }
            }
        }
        return null
    }

    fun getNormalVideos(): MutableList<VideoItemModeView>? {
        return normalLayout?.videoItems
    }

    fun getRostrumVideos(): MutableList<VideoItemModeView>? {
        return rostrumLayout?.videoItems
    }

    // 临时赋值normalLayout中的videoItems
    fun getTempNormalVideos(): MutableList<VideoItemModeView> {
        // A new list holding the same view references, so callers can add to it or remove from it
        // without changing the normal layout's list.
        val normalVideos: MutableList<VideoItemModeView> = mutableListOf()
        normalLayout?.videoItems?.let { normalVideos.addAll(it) }
        return normalVideos
    }

    /**
     * Removes every normal-layout item whose streamId contains the argument, not just the first.
     * Going through the iterator keeps the loop valid while it deletes. Only the list changes; the
     * attached child views stay until rebuildNormalVideos runs.
     */
    fun removeNormalVideo(streamId: String) {
        normalLayout?.let {
            val it = it.videoItems.iterator()
            while (it.hasNext()) {
                val view = it.next()
                if (view.streamId?.contains(streamId) == true) {
                    it.remove()
                }
            }
        }
    }

    /**
     * Does the same containment-based removal on the rostrum layout's list.
     */
    fun removeRostrumVideo(streamId: String) {
        rostrumLayout?.let {
            val it = it.videoItems.iterator()
            while (it.hasNext()) {
                val view = it.next()
                if (view.streamId?.contains(streamId) == true) {
                    it.remove()
                }
            }
        }
    }

    fun getRostrumVideoByStreamId(
        streamId: String
    ): VideoItemModeView? {
        return rostrumLayout?.videoItems?.find {
            it.streamId?.contains(streamId) == true
        }
    }

    /**
     * Re-attaches the normal layout's children in list order. Each view is first removed from any
     * parent it still has, because Android's addView throws if the child already has a parent.
     */
    fun rebuildNormalVideos() {
        normalLayout?.let {
            it.removeAllViews()
            for (view in it.videoItems) {
                val parent = view.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(view)
                }
                it.addView(view)
            }
            AppLogger.getInstance().log("rebuild videoViews.size:${it.videoItems.size}", AppLogger.LogLevel.DEBUG)
        }
    }

    interface ShowDrawerListener {
        fun onDrawerShow()
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true on down makes the detector keep delivering scroll, fling and tap
         * callbacks for this gesture.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Flings slower than 1000 px/s are consumed and ignored, which leaves the snap started
            // in onTouchEvent in charge.
            if (Math.abs(velocityX) < 1000) {
                return true
            }
            // The drawer opens on a left fling from the second page or when there is nothing to page through
            if ((currentPage == 1 || (normalLayout?.childCount ?: 0) <= 1) && velocityX < -1000) {
                showDrawerListener?.onDrawerShow()
            }
            // From scrollX 300 at width 1000, a leftward fling (velocityX -2000) gives index 0 and
            // page min(1, 1) = 1, so dx is 700. A rightward fling gives index-1 clamped to 0. In
            // audio mode this is skipped and the release snap stands. The listener is called even
            // when the page does not change.
            if ((normalLayout?.childCount ?: 0) > 1 && !myOpenAudioMode) {
                val index = ( scrollX + width / 2) / width
                currentPage = if (velocityX < 0) (index + 1).coerceAtMost(1) else (index - 1).coerceAtLeast(0)
                val dx = width * currentPage - scrollX
                scroller.startScroll(scrollX, 0, dx, 0)
                videoPagerListener?.onItemMove(currentPage, 2)
                invalidate()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceX is positive when the finger moves left, and paging moves only when the
            // normal layout has more than one child. From scrollX 950 with distanceX 80 and
            // maxScrollX 1000, x is 1030, so the view stops at 1000.
            if ((normalLayout?.childCount ?: 0) > 1) {
                val x = scrollX + distanceX
                when {
                    x < minScrollX -> scrollTo(0, 0)
                    x > maxScrollX -> scrollTo(maxScrollX, 0)
                    else -> scrollBy(distanceX.toInt(), 0)
                }
            }
            return true
        }

        /**
         * Event coordinates are local to the visible area, so once a page is snapped they line up
         * with that page's own child bounds. The hit tests use strict inequalities, so a tap
         * exactly on an edge matches no view.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (myOpenAudioMode) return false
            var info: VideoState
            if (currentPage == 0) {
                // A zoomed view from page 0 needs more than two rostrum videos.
                if (getRostrumVideos()?.size!! <= 2) return false
                var videoItemModeView: VideoItemModeView? = null
                e?.let { event ->
                    rostrumLayout?.let { layout ->
                        val x = event.x.toInt()
                        val y = event.y.toInt()
                        for (i in 0 until layout.childCount) {
                            // Every child is cast, so the rostrum layout must hold only
                            // VideoItemModeView children.
                            val view = layout.getChildAt(i) as VideoItemModeView
                            if (x > view.left && x < view.right && y > view.top && y < view.bottom) {
                                videoItemModeView = view
                                break
                            }
                        }
                    }
                    val participant =
                        videoItemModeView?.videoItemInfo?.participantInfo
                    info = VideoState(
                        true,
                        videoItemModeView?.videoItemInfo
                    )
                    // The state is posted even when no view was hit; in that case it carries a
                    // null videoItemInfo. postValue hands it to observers on the main thread
                    // later.
                    LiveDataBus.getInstance().createApi(VideoStateSource::class.java).videoStateEvent.postValue(info)
                    videoItemModeView?.videoItemInfo?.let {
                        // Only open the zoomed view when the participant's video is on
                        if (it.participantInfo?.videoStatus != true) return@let
                        ARouter.getInstance().build("/meet/meetingzoommodeactivity").withBoolean("is_host", isHost).withBoolean("isFrontCamera", isFrontCamera)
                            .withSerializable("video_info", videoItemModeView!!.videoItemInfo).navigation(context)
                    }
                }
            } else {
                // On page 1 there must be more than one normal video. Unlike page 0, navigation
                // does not check the participant's video status.
                if (getNormalVideos()?.size!! <= 1 || e == null) return false
                val x = e.x.toInt()
                val y = e.y.toInt()
                val view: VideoItemModeView? = normalLayout?.let { layout ->
                    (0 until layout.childCount).map { layout.getChildAt(it) as VideoItemModeView }
                        .find { x > it.left && x < it.right && y > it.top && y < it.bottom }
                }
                info = VideoState(
                    true,
                    view?.videoItemInfo
                )
                LiveDataBus.getInstance().createApi(VideoStateSource::class.java).videoStateEvent.postValue(info)
                if (view != null) {
                    ARouter.getInstance().build("/meet/meetingzoommodeactivity").withBoolean("is_host", isHost).withBoolean("isFrontCamera", isFrontCamera)
                        .withSerializable("video_info", view.videoItemInfo).navigation(context)
                }
            }
            return super.onDoubleTap(e)
        }

        /**
         * The detector also reports the first tap of a double tap here, so a double tap fires
         * onVideoClick as well.
         */
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            videoClickListener?.onVideoClick()
            return super.onSingleTapUp(e)
        }
    }

    /**
     * In both lists, views whose participant account equals myAccount get mirroring from the
     * stored "my_video_mirror" setting (default true) when isMirror is set, and none otherwise.
     * All other views are left unchanged.
     */
    fun updateMirror(myAccount: String, isMirror: Boolean) {
        getNormalVideos()?.forEach { videoItemModeView ->
            val account = videoItemModeView?.videoItemInfo?.participantInfo?.account
            if(account == myAccount){
                if(isMirror){
                    videoItemModeView.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                }else{
                    videoItemModeView.videoTextureView.setMirror(false)
                }

            }
        }
        getRostrumVideos()?.forEach { videoItemModeView ->
            val account = videoItemModeView?.videoItemInfo?.participantInfo?.account
            if(account == myAccount){
                if(isMirror){
                    videoItemModeView.videoTextureView.setMirror(KeyValueStore.instance.getBoolean("my_video_mirror", true))
                }else{
                    videoItemModeView.videoTextureView.setMirror(false)
                }

            }
        }
    }
}
