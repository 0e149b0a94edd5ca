/*
 * Draws a centered row of page dots for a video pager, with the current page's dot larger and
 * white and the others translucent. bindPagerLayout makes this view the layout's pager listener
 * and keeps the caller's listener, so each page change updates and redraws the dots before it is
 * forwarded. Each change also makes the view fully opaque and restarts a five-second timer, after
 * which the dots fade out over one second.
 */
package com.sellavo.video.meeting.room.modeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import app.video.client.meeting.room.pager.PagerListener
import com.sellavo.video.meeting.R

class PageIndicatorMode : View, PagerListener {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defAttrStyle: Int) : super(
        context,
        attributeSet,
        defAttrStyle
    ) {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        paint.style = Paint.Style.FILL
        // This body runs after the field initializers, so the 7, 5 and 6 dp defaults are scaled
        // once; at a density of 2 they become 14, 10 and 12 px.
        dotSpacing = dpToPx(dotSpacing)
        dotRadius = dpToPx(dotRadius)
        selectedDotRadius = dpToPx(selectedDotRadius)
    }

    private var pageCount = 0
    private var currentPage = 0
    private var pagerListener: PagerListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dotSpacing = 7F
    private var dotRadius = 5F
    private var selectedDotRadius = 6F


    fun bindPagerLayout(videoLayout: VideoPagerModeLayout, onVideoPagerListener: PagerListener) {
        pagerListener = onVideoPagerListener
        videoLayout.setVideoPagerListener(this)
    }

    override fun onDraw(canvas: Canvas?) {
        if (pageCount == 0) {
            return
        }
        // totalWidth spans the first dot center to the last; with 3 pages at density 2 it is
        // (3-1)*(20+14)=68, so on a 200 px view the centers fall at 66, 100 and 134.
        val totalWidth = (pageCount - 1) * (2 * dotRadius + dotSpacing)
        val left = (width - totalWidth) / 2
        val top = height / 2f
        for (i in 0 until pageCount) {
            val cx = left + (2 * dotRadius + dotSpacing) * i
            paint.color = if (i == currentPage) {
                resources.getColor(R.color.white)
            } else {
                resources.getColor(R.color.color_4dffffff)
            }
            canvas?.drawCircle(
                cx,
                top,
                if (i == currentPage) selectedDotRadius else dotRadius,
                paint
            )
        }
    }

    override fun onPageChanged(page: Int, count: Int) {
        pageCount = count
        currentPage = page
        invalidate()
        //重新显示后5秒隐藏
        setAlpha(1f)
        // Clearing callbacks before posting leaves only one hide pending, so the fade starts five
        // seconds after the latest change.
        hideHandler.removeCallbacksAndMessages(null)
        hideHandler.postDelayed(hideRunnable, 5 * 1000)
        pagerListener?.onPageChanged(page, count)
    }

    fun dpToPx(dp: Float): Float {
        val scale = resources?.displayMetrics?.density
        return scale?.times(dp)!!
    }

    private val hideHandler:IndicatorHandler=IndicatorHandler()

    @SuppressLint("HandlerLeak")
    class IndicatorHandler:Handler(){
        override fun handleMessage(msg: Message?) {
        }
    }

    private var hideRunnable = object :Runnable{
        override fun run() {
            animate().alpha(0f).setDuration(1000)
        }
    }
}
