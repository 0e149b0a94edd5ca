/*
 * Draws one row of dots for a paged video layout and highlights the current page. A
 * VideoPagerLayout reports page moves through onItemMove, which stores the page and count and asks
 * for a redraw. onDraw centres the row horizontally, drawing the current dot larger and white.
 * Sizes are given in dp and converted to pixels once, at construction.
 */
package com.ralterio.meeting.meeting.room.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.meeting.gesture.ItemMoveListener
import com.ralterio.meeting.meeting.R

class PageIndicator @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0)
    : View(context, attributeSet, defAttrStyle), ItemMoveListener {

    private var pageCount = 0
    private var currentPage = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var spacing = 7f //圆圈间距
    private var normalRadius = 5f //默认的圆圈半径
    private var selectedRadius = 6f //选中的圆圈半径

    /**
     * Converts spacing and radii from dp to pixels in place, so they must not be converted again.
     */
    init {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        paint.style = Paint.Style.FILL //实心
        spacing = dp(spacing)
        normalRadius = dp(normalRadius)
        selectedRadius = dp(selectedRadius)
    }

    /**
     * Stores the state and invalidates, so the next onDraw uses the new values.
     */
    override fun onItemMove(currentPage: Int, pageCount: Int) {
        this.pageCount = pageCount
        this.currentPage = currentPage
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        // With no pages there is nothing to draw.
        if (0 == pageCount) {
            return
        }

        //总长度是（r*2+d）*(n-1),减1是为了不多加一个
        val totalWidth = (normalRadius * 2 + spacing) * (pageCount - 1)
        // totalWidth spans from the first dot centre to the last, so this centres the row. Example
        // at density 2: radius 10, spacing 14, 3 pages give totalWidth 68; with width 300, startX
        // is 116 and the centres are 116, 150 and 184.
        val startX = (width - totalWidth) / 2 //起始位置
        val cy = (height - normalRadius) / 2//圆点的Y坐标
        for (i in 0 until pageCount) {
            val cx = startX + i * (normalRadius * 2 + spacing)
            paint.color = resources.getColor(if (i == currentPage) R.color.white else R.color.color_4dffffff)
            canvas?.drawCircle(cx, cy, (if (i == currentPage) {
                selectedRadius
            } else {
                normalRadius
            }), paint)
        }
    }

    /**
     * Registers this view as the pager's move listener, so page changes reach onItemMove.
     */
    fun setVideoPagerLayout(videoLayout: VideoPagerLayout) {
        videoLayout.setVideoPagerListener(this)
    }

    /**
     * Multiplies by the screen density to turn dp into pixels.
     */
    private fun dp(dpValue: Float): Float {
        return resources?.displayMetrics?.density?.times(dpValue)!!
    }
}
