/*
 * Places VideoItemModeView children into fixed rectangles picked by how many videos are shown: one
 * full-size rect for one video, a full rect plus a small floating rect for two, and one large tile
 * with a column of three small tiles for more. setVideoItems gives each view a position (an index
 * into those rects), keeps, removes or adds children, and requests layout. onMeasure and onLayout
 * then size and place each child from currentRects[position], and park any child without a valid
 * position off-screen at zero size. With exactly two children, the view at position 1 floats above
 * the other, can be dragged inside the bounds, and swaps with the main view on a quick tap.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import app.common.ScreenUtil
import app.common.NotchUtils
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs

class VideoRostrumLayout : ViewGroup {
    /**
     * Raw coordinates at the last applied drag step, so each move is measured from where the view
     * was last moved.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Time of ACTION_DOWN; set to 0 once a drag starts so that the release is not taken as a tap.
     */
    private var lastTouchTime = 0L
    /**
     * Each table is indexed by a child's position; the rects are built once in the constructor and
     * do not follow later size changes.
     */
    private var singleRects = ArrayList<Rect>()
    private var dualRects = ArrayList<Rect>()
    private var multiRects = ArrayList<Rect>()
    /**
     * Kept in position order by setVideoItems and reversed on a swap, so index i holds the view
     * whose position is i.
     */
    val videoItems = ArrayList<VideoItemModeView>()

    /**
     * layoutHeight starts from the screen width and layoutWidth from the screen height; the
     * constructor swaps them in landscape so layoutWidth holds the long side.
     */
    private var layoutHeight = ScreenUtil.getScreenWidth(context)
    private var layoutWidth = ScreenUtil.getScreenHeight(context)

    private val currentRects: List<Rect>
        get() {
            // Zero videos falls to multiRects, as does any count above two; that table has four
            // rects, so positions 4 and up are hidden.
            val videoCount = videoItems.size
            return when {
                videoCount == 1 -> singleRects
                videoCount == 2 -> dualRects
                else -> multiRects
            }
        }

    fun clearTouchListeners() {
        (0 until childCount).forEach { i -> getChildAt(i).setOnTouchListener(null) }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindDragListeners() {
        // Clears old handlers first so that after a swap the former floating view can no longer be
        // dragged.
        clearTouchListeners()
        // Drag and swap apply only to the two-video layout.
        if (childCount != 2) return
        (0 until childCount).forEach { i ->
            val item = getChildAt(i) as VideoItemModeView
            // Both surfaces are reset, then only the floating one is set as a media overlay so its
            // video is drawn above the full-size one.
            item.videoTextureView.setZOrderMediaOverlay(false)
            if (item.position == 1) {
                item.videoTextureView.setZOrderMediaOverlay(true)
                // The floating view can be dragged; a quick tap swaps it with the main view
                item.setOnTouchListener { v, event ->
                    if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                        lastX = event.rawX
                        lastY = event.rawY
                        lastTouchTime = System.currentTimeMillis()
                    } else if (event != null && MotionEvent.ACTION_MOVE == event.action) {
                        val dx: Float = event.rawX - lastX
                        val dy: Float = event.rawY - lastY
                        // Moves of 10 px or less change nothing, not even lastX/lastY, so small
                        // moves add up until they pass the threshold.
                        if (abs(dx) > 10 || abs(dy) > 10) {
                            lastX = event.rawX
                            lastY = event.rawY
                            lastTouchTime = 0L
                            var l = (item.left + dx).toInt()
                            var r = l + item.width
                            var t = (item.top + dy).toInt()
                            var b = t + item.height
                            // The view is kept inside the layout, e.g. measuredWidth 1080, width
                            // 360, l 800 gives r 1160, which is clamped to r 1080, l 720.
                            when {
                                l < 0 -> {
                                    l = 0
                                    r = 0 + item.width
                                }
                                r > measuredWidth -> {
                                    r = measuredWidth
                                    l = r - item.width
                                }
                            }
                            when {
                                t < 0 -> {
                                    t = 0
                                    b = 0 + item.height
                                }
                                b > measuredHeight -> {
                                    b = measuredHeight
                                    t = b - item.height
                                }
                            }
                            // Moves the view directly; the next onLayout pass puts it back at its
                            // rect.
                            item.layout(l, t, r, b)
                        }
                    } else if (event != null && MotionEvent.ACTION_UP == event.action && isQuickTap(this)) {
                        // Positions are swapped and listeners rebound while the children are still
                        // in the old order. Binding depends only on position, so the new floating
                        // view gets the handler. The views are then re-added in the reversed
                        // order.
                        if (childCount == 2) {
                            (getChildAt(0) as VideoItemModeView).position = 1
                            (getChildAt(1) as VideoItemModeView).position = 0
                            bindDragListeners()
                            removeAllViews()
                            videoItems.reverse()
                            videoItems.forEach(this::addView)
                        }
                    }
                    // Every event is consumed, so a tap or drag on the floating view never reaches
                    // the view below it.
                    true
                }
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val configuration: Configuration = context.resources.configuration
        val ori = configuration.orientation //获取屏幕方向
        // If the stored height exceeds the width in landscape, the values are swapped. The
        // navigation bar width and the notch height are then taken off the long side.
        if (ori == Configuration.ORIENTATION_LANDSCAPE && layoutHeight > layoutWidth) {
            val tmp = layoutWidth
            layoutWidth = layoutHeight
            layoutHeight = tmp
            if (ScreenUtil.hasNavigationBar(context)) {
                layoutWidth -= ImmersionBar.getNavigationBarWidth(context as Activity)
            }
            if (NotchUtils.hasNotch(context as Activity)) {
                layoutWidth -= ImmersionBar.getNotchHeight(context)
            }
        } else {
            // In portrait, layoutWidth holds the screen height here, so the navigation bar height
            // and the notch come off the long side.
            if (ScreenUtil.hasNavigationBar(context)) {
                layoutWidth -= ImmersionBar.getNavigationBarHeight(context as Activity)
            }
            if (NotchUtils.hasNotch(context as Activity)) {
                layoutWidth -= ImmersionBar.getNotchHeight(context)
            }
        }
        //single
        singleRects.add(Rect(0, 0, layoutWidth, layoutHeight))
        //dual
        dualRects.add(Rect(0, 0, layoutWidth, layoutHeight))
        // Floating rect of 360×200 px, 35 px from the right and 145 px from the top; with
        // layoutWidth 2340 it spans x 1945..2305.
        dualRects.add(Rect((layoutWidth - 360 - 35), 145, (layoutWidth - 35), 345))
        //multi
        if (layoutWidth > layoutHeight) {
            val tmp = layoutWidth
            layoutWidth = layoutHeight
            layoutHeight = tmp
        }
        // Example: layoutHeight 2000, layoutWidth 1080 gives a main tile of x 0..1500 by y
        // 118..961 (width 843 = 1500·9/16, centred with gaps of 118). The three small tiles each
        // get x 1500..2000 and height 281 (500·9/16), at y 118..399, 399..680 and 680..961.
        val mainSize = layoutHeight / 4f * 3
        val row1Height = mainSize.toInt()
        val row1Width = (mainSize / 16f * 9).toInt()
        val halfGap1 = ((layoutWidth - row1Width) / 2f).toInt()
        multiRects.add(Rect(0, halfGap1, row1Height, halfGap1 + row1Width))
        val halfGap2 = ((layoutWidth - row1Width) / 2f).toInt()
        multiRects.add(Rect(row1Height, halfGap2, layoutHeight, halfGap2 + (((layoutHeight - row1Height) / 16f * 9).toInt())))
        val halfGap3 = ((layoutWidth - row1Width) / 2f).toInt()
        multiRects.add(Rect(row1Height, halfGap3 + (((layoutHeight - row1Height) / 16f * 9).toInt()), layoutHeight, halfGap3 + (2 * ((layoutHeight - row1Height) / 16f * 9).toInt())))
        val halfGap4 = ((layoutWidth - row1Width) / 2f).toInt()
        multiRects.add(Rect(row1Height, halfGap4 + (2 * ((layoutHeight - row1Height) / 16f * 9).toInt()), layoutHeight, halfGap4 + (3 * ((layoutHeight - row1Height) / 16f * 9).toInt())))
        Scroller(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measures every child at exactly its rect size; children with position -1 or beyond the
        // table are measured at 0×0.
        val rects = currentRects
        for (i in childCount - 1 downTo 0) {
            if (childCount <= i) break
            val tmp = getChildAt(i)
            if (tmp is VideoItemModeView) {
                val child = tmp
                if (child.position != -1 && child.position < rects.size) {
                    val curRect = rects[child.position]
                    tmp.measure(
                            MeasureSpec.makeMeasureSpec(curRect.width(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(curRect.height(), MeasureSpec.EXACTLY)
                    )
                } else {
                    tmp.measure(
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
                    )
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, bottom: Int) {
        val rects = currentRects
        // With two children, a first child not at position 0 is moved to the end so it is drawn
        // last, above the full-size view.
        if (childCount == 2) {
            val first: View = getChildAt(0)
            if (first is VideoItemModeView) {
                if (first.position != 0) {
                    removeView(first)
                    addView(first)
                }
            }
        } else {
            // Any other count leaves no child draggable.
            clearTouchListeners()
        }
        for (i in childCount - 1 downTo 0) {
            if (childCount <= i) break
            val tmp = getChildAt(i)
            if (tmp is VideoItemModeView) {
                val child = tmp
                if (child.position != -1 && child.position < rects.size) {
                    val curRect = rects[child.position]
                    tmp.layout(curRect.left, curRect.top, curRect.right, curRect.bottom)
                } else {
                    // Places the child above and to the left of the origin, wholly outside the
                    // visible area.
                    tmp.layout(-child.width, -child.height, 0, 0)
                }
            }
        }
    }

    fun setVideoItems(videos: List<VideoItemModeView>) {
        // Positions follow list order: the first entry is the main view.
        videos.forEachIndexed { index, video -> video.position = index }
        val removedChildren = ArrayList<View>()
        (0 until childCount).forEach { i ->
            val child = getChildAt(i)
            if (child is VideoItemModeView) {
                var hitItem: VideoItemModeView? = null
                // If several entries share an account and stream type, the first one in the list
                // is matched.
                for (item in videos) {
                    // Views already shown are matched by account and stream type. Only the same
                    // view is kept; a new view for them replaces it, as the presenter bound the
                    // stream's canvas to the new view and released the old one.
                    if (item.videoItemInfo?.participantInfo?.account == child.videoItemInfo?.participantInfo?.account
                            && item.videoItemInfo?.participantInfo?.streamType == child.videoItemInfo?.participantInfo?.streamType) {
                        hitItem = item
                        break
                    }
                }
                // A child stays only when its match is that same instance; otherwise it gets
                // position -1 and is removed.
                if (hitItem == null || hitItem !== child) {
                    child.position = -1
                    removedChildren.add(child)
                } else {
                    child.position = hitItem.position
                    child.setData(hitItem.videoItemInfo)
                    child.isSharing = hitItem.isSharing
                    child.streamId = hitItem.streamId
                }
            }
        }
        // Removal runs after the scan so child indices do not shift while they are being read.
        removedChildren.forEach { child -> removeView(child) }
        // Only views not already in the previous list are added; each is first detached from any
        // other parent, since a view can have only one.
        videos.forEach { item ->
            if (!videoItems.contains(item)) {
                if (item.parent != null) {
                    (item.parent as ViewGroup).removeView(item)
                }
                // A view coming in shows its participant as it is now (a role may have changed).
                item.setData(item.videoItemInfo)
                addView(item)
            }
        }
        videoItems.clear()
        videoItems.addAll(videos)
        // Rebinds drag handling for the new set of children, then relayouts so every child moves
        // to its rect.
        bindDragListeners()
        requestLayout()
    }

    companion object {
        /**
         * A tap counts as quick if it ends within 150 ms of ACTION_DOWN; after a drag
         * lastTouchTime is 0, so the difference is huge and the check fails.
         */
        private fun isQuickTap(layout: VideoRostrumLayout): Boolean = System.currentTimeMillis() - layout.lastTouchTime < 150
    }
}
