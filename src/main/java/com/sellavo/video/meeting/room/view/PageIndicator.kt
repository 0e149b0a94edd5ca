/*
 * Draws a centred row of page dots, with the current page shown as a larger white dot and the
 * others in a translucent colour. setVideoPagerLayout registers the view as the pager's callback.
 * Each updatePage call then stores the page numbers and requests a redraw.
 */
package com.sellavo.video.meeting.room.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.video.lib.feature.meeting.pager.MeetingCallback
import com.sellavo.video.meeting.R

class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), MeetingCallback {

    private var pageCount: Int = 0
    private var currentPage: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dotSpacing = 7f
    private var dotRadius = 5f
    private var selectedDotRadius = 6f
    override fun updatePage(currentPage: Int, pageCount: Int) {
        this.pageCount = pageCount
        this.currentPage = currentPage
        invalidate()
    }
    init {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        paint.apply {
            style = Paint.Style.FILL
        }
        // The sizes are written in dp and converted to pixels once here, so from this point the
        // fields hold pixel values.
        dotSpacing = dpToPx(dotSpacing)
        dotRadius = dpToPx(dotRadius)
        selectedDotRadius = dpToPx(selectedDotRadius)
    }

    override fun onDraw(canvas: Canvas?) {
        // No pages means nothing is drawn, which also covers the state before the first updatePage
        // call.
        if (pageCount == 0) return

        // Distance from the first dot centre to the last. With 3 pages, a 5dp radius and 7dp
        // spacing this is 2 * (10 + 7) = 34dp, and startX centres that span in the view.
        val totalWidth = (pageCount - 1) * (dotRadius * 2 + dotSpacing)
        val startX = (width - totalWidth) / 2f
        val startY = (height - dotRadius) / 2f

        for (i in 0 until pageCount) {
            val x = startX + i * (dotRadius * 2 + dotSpacing)
            val isCurrentPage = i == currentPage
            paint.color = resources.getColor(if (isCurrentPage) R.color.white else R.color.color_4dffffff)
            canvas?.drawCircle(x, startY, if (i == currentPage) selectedDotRadius else dotRadius, paint)
        }
    }

    // 设置VideoPagerLayout
    fun setVideoPagerLayout(videoPagerLayout: VideoPagerLayout) {
        videoPagerLayout.setVideoPagerListener(this)
    }

    // dp转px
    fun dpToPx(dp: Float): Float {
        val px = resources?.displayMetrics?.let { it.density * dp }
        return px!!
    }
}
