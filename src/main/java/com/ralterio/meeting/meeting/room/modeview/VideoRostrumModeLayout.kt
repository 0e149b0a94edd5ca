/*
 * Lays out video item views either as a picture-in-picture pair or as a four-slot split grid,
 * picking the layout from how many entries videoItems holds. The init blocks turn the screen
 * bounds into two fixed Rect lists. onMeasure and onLayout then size and place each child by its
 * index in the current list. Callers change videoItems and then call rebuildViews, so the children
 * match the count that getCurrentRects reads; with exactly two children, the second can be
 * dragged, and tapping it swaps the pair.
 */
package com.ralterio.meeting.meeting.room.modeview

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
import app.avatar.AvatarLoader
import com.ralterio.meeting.meeting.R
import app.common.NotchUtils
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs

class VideoRostrumModeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Starts from ScreenUtil's width, while screenWidth starts from its height; the init blocks
     * may swap the pair and subtract system bars, so go by what they leave in each field.
     */
    private var screenHeight = ScreenUtil.getScreenWidth(context)
    private var screenWidth = ScreenUtil.getScreenHeight(context)

    init {
        val configuration = context.resources.configuration
        val isBlackbarShow: Boolean
        // In landscape with the first reading larger, the swap makes screenWidth the larger value:
        // 2340x1080 gives screenWidth 2340 and screenHeight 1080.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && screenHeight > screenWidth) {
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp
            isBlackbarShow = false
        } else {
            isBlackbarShow = true
        }
        // Only screenWidth is reduced: by the navigation bar height here, by its width in the
        // swapped branch, and by the notch height in both. Each notch check casts context to
        // Activity, so this view needs an Activity context.
        if (isBlackbarShow) {
            if (ScreenUtil.hasNavigationBar(context)) {
                screenWidth -= ImmersionBar.getNavigationBarHeight(context as Activity)
            }
            if (NotchUtils.hasNotch(context as Activity)) {
                screenWidth -= ImmersionBar.getNotchHeight(context)
            }
        } else {
            if (ScreenUtil.hasNavigationBar(context)) {
                screenWidth -= ImmersionBar.getNavigationBarWidth(context as Activity)
            }
            if (NotchUtils.hasNotch(context as Activity)) {
                screenWidth -= ImmersionBar.getNotchHeight(context)
            }
        }
    }


    /**
     * Index 0 is the full-area rect and index 1 the small floating rect; this list's size of 2 is
     * the item-count threshold in getCurrentRects.
     */
    private var pipRects: MutableList<Rect> = mutableListOf()
    /**
     * A large left slot plus three stacked right slots, used when more than two items are shown.
     */
    private var splitRects: MutableList<Rect> = mutableListOf()
    var videoItems: MutableList<VideoItemModeView> = mutableListOf()

    // Drag state of the small floating video view
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchDownTime = 0L

    init {
        // The floating rect is 360 wide, 200 tall and 35 px from the right edge: screenWidth 2340
        // gives left 1945 and right 2305.
        pipRects.add(0, Rect(0, 0, screenWidth, screenHeight))
        val pipSize = 360
        val margin = 35
        pipRects.add(
            1,
            Rect(
                screenWidth - pipSize - margin,
                145,
                screenWidth - margin,
                345
            )
        )
        // From here on, screenHeight holds the longer side and screenWidth the shorter.
        if (screenWidth > screenHeight) {
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp
        }

        val player_x = 0
        val player_y = 0
        // The main slot takes three quarters of the long side at 16:9 and is centred on the short
        // side: 2340 and 1080 give width 1755, height 987 and top (1080-987)/2 = 46, so slot 0 is
        // (0,46,1755,1033).
        val player_width = screenHeight.toFloat() / 4 * 3
        val player_height = (player_width / 16 * 9).toInt()

        val player_top = (screenWidth - player_height) / 2
        splitRects.add(
            0,
            Rect(
                player_x,
                player_y + player_top,
                player_width.toInt(),
                player_height + player_top
            )
        )

        // The remaining quarter holds three 16:9 slots from the same top: width 585 gives height
        // 329, so the tops are 46, 375 and 704.
        val screen_x = player_width.toInt()
        val screen_w = screenHeight - screen_x
        val screen_y = 0
        val screen_h = (screen_w / 16f * 9).toInt()
        splitRects.add(1, Rect(screen_x, screen_y + player_top, screenHeight, screen_h + player_top))
        splitRects.add(
            2,
            Rect(
                screen_x,
                screen_y + player_top + screen_h,
                screenHeight,
                screen_h * 2 + player_top
            )
        )
        splitRects.add(
            3,
            Rect(
                screen_x,
                screen_y + player_top + screen_h * 2,
                screenHeight,
                screen_h * 3 + player_top
            )
        )
        Scroller(context)
    }

    /**
     * Two or fewer items use pipRects and three or more use splitRects; items past the fourth get
     * no rect, so this class neither measures nor lays them out.
     */
    private fun getCurrentRects(): MutableList<Rect> {
        return if (videoItems.size <= pipRects.size) {
            pipRects
        } else {
            splitRects
        }
    }

    fun rebuildViews() {
        // Old children lose their touch listener and overlay Z-order before removal, so a view
        // re-added at index 0 keeps neither the drag handling nor its place above the other video.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is VideoItemModeView) {
                view.videoTextureView.setZOrderMediaOverlay(false)
            }
            view?.setOnTouchListener(null)
        }
        removeAllViews()
        for (videoItemView in videoItems) {
            addView(videoItemView)
        }

        // Every child is reset here, so only the floating view ends up with the stroke and padding
        // set below.
        for (i in 0 until childCount) {
            getChildAt(i).background = null
            getChildAt(i).setPadding(0, 0, 0, 0)
        }

        // With exactly two children, child 1 floats in pipRects[1], and its video is made a media
        // overlay so it draws above child 0's.
        if (childCount == 2) {
            val dragView = getChildAt(1)
            (dragView as VideoItemModeView).videoTextureView.setZOrderMediaOverlay(true)

            dragView.setBackgroundResource(R.drawable.small_stroke)
            dragView.setPadding(3, 3, 3, 3)
            dragView.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.rawX
                        touchDownY = event.rawY
                        touchDownTime = System.currentTimeMillis()
                    } else if (event != null && MotionEvent.ACTION_MOVE == event.action) {
                        val moveX = event.rawX - touchDownX
                        val moveY = event.rawY - touchDownY
                        if (abs(moveX) > 10 || abs(moveY) > 10) {
                            touchDownX = event.rawX
                            touchDownY = event.rawY
                            var l = (dragView.left + moveX).toInt()
                            var r = l + dragView.width
                            var t = (dragView.top + moveY).toInt()
                            var b = t + dragView.height
                            // The view is clamped to this layout's measured size and keeps its own
                            // size: left 1945 + 400 with width 360 gives right 2705, which is
                            // pulled back to 2340, making left 1980.
                            if (l < 0) { // left
                                l = 0
                                r = l + dragView.width
                            } else if (r > measuredWidth) { // right
                                r = measuredWidth
                                l = r - dragView.width
                            }
                            if (t < 0) { // top
                                t = 0
                                b = t + dragView.height
                            } else if (b > measuredHeight) { // bottom
                                b = measuredHeight
                                t = b - dragView.height
                            }
                            // The position is set only through layout(), so the next onLayout pass
                            // puts the view back at pipRects[1].
                            dragView.layout(l, t, r, b)
                        }
                    } else if (event != null && MotionEvent.ACTION_UP == event.action) {
                        // A release under 150 ms after the down counts as a tap even if the view
                        // moved; reversing videoItems swaps which item fills the area and which
                        // one floats.
                        val span = System.currentTimeMillis() - touchDownTime
                        if (span < 150) {
                            videoItems.reverse()
                            rebuildViews()
                        }
                    }
                    // Consuming the down makes the later move and up events reach this listener.
                    return true
                }
            })
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rects = getCurrentRects()
        val size = rects.size
        for (index in 0 until size) {
            val rect = rects[index]
            // Child i goes to rect i; children beyond the rect list keep whatever bounds they last
            // had.
            if (index < childCount) {
                getChildAt(index)?.layout(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This sets the layout's own size, which the drag clamp reads as measuredWidth and
        // measuredHeight; children are then forced to exactly their rect sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rects = getCurrentRects()
        val size = rects.size
        for (index in 0 until size) {
            val rect = rects[index]
            if (index < childCount) {
                getChildAt(index)?.measure(
                    MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY)
                )
            }
        }
    }
}
