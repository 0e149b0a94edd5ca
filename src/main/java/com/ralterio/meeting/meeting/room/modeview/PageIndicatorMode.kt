/*
 * Draws a centered row of page dots, with the current page white and larger, and receives page
 * moves as an ItemMoveListener. Each move stores the position and count, redraws and makes the
 * view fully opaque. It also restarts a five-second timer that fades the view out over one second,
 * then forwards the event to pageChangeListener.
 */
package com.ralterio.meeting.meeting.room.modeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.meeting.gesture.ItemMoveListener
import com.ralterio.meeting.meeting.R

class PageIndicatorMode : View, ItemMoveListener {
    private var pageCount = 0
    private var currentPage = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * These sizes start in dp and are converted to pixels once, in the constructor.
     */
    private var dotSpacing = 7f
    private var dotRadius = 5f
    private var activeDotRadius = 6f
    private val handler = PageIndicatorHandler()
    var pageChangeListener: ItemMoveListener? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        paint.style = Paint.Style.FILL
        dotSpacing = dpToPx(dotSpacing)
        dotRadius = dpToPx(dotRadius)
        activeDotRadius = dpToPx(activeDotRadius)
    }

    override fun onItemMove(position: Int, pageCount: Int) {
        this.pageCount = pageCount
        currentPage = position
        invalidate()
        alpha = 1f
        // Clearing pending runnables first ensures that only the latest move's fade timer is
        // running.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(hideIndicatorRunnable, 5000)
        pageChangeListener?.onItemMove(position, pageCount)
    }

    private var hideIndicatorRunnable: Runnable = Runnable {
        animate().alpha(0f).setDuration(1000)
    }

    override fun onDraw(canvas: Canvas?) {
        // With no pages, nothing is drawn.
        if (pageCount == 0) return

        // distance from the first dot's center to the last dot's center
        val totalIndicatorWidth = (dotRadius * 2 + dotSpacing) * (pageCount - 1)

        // For example, with 3 pages, radius 10px and spacing 14px, each step is 34px and the total
        // is 68px. On a 200px-wide view startX is 66, so the centers are 66, 100 and 134.
        val startX = (width - totalIndicatorWidth) / 2
        val centerY = height / 2f

        for (i in 0 until pageCount) {
            val centerX = startX + i * (2 * dotRadius + dotSpacing)
            // If currentPage falls outside 0 until pageCount, no dot is highlighted.
            val activeDot =
                if (i == currentPage) resources.getColor(R.color.white) else resources.getColor(R.color.color_4dffffff)
            paint.color = activeDot
            canvas?.drawCircle(
                centerX, centerY,
                if (i == currentPage) activeDotRadius else dotRadius,
                paint
            )
        }
    }

    fun dpToPx(dp: Float): Float {
        val density = resources.displayMetrics.density
        return dp * density
    }
}
