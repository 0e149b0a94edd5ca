/*
 * Load-more footer for SmartRefreshLayout that switches between a text label and a looping loading
 * GIF. The layout drives it through onStateChanged, setNoMoreData and onFinish. mLoadMoreFinished,
 * set by setNoMoreData, stops onStateChanged from replacing the no-more text. Glide loads the GIF
 * in the init block, and the GifDrawable captured there is what the state callbacks start and
 * stop.
 */
package com.ralterio.meeting.base.refresh

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.ralterio.meeting.base.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SudiRefreshFooter : LinearLayout, RefreshFooter {

    private var footerView: View? = null
    private var loadingImage: ImageView? = null
    private var finishText: TextView? = null
    private var loadingLayout: LinearLayout? = null

    /**
     * True once setNoMoreData(true) has run; while true, onStateChanged changes nothing.
     */
    var mLoadMoreFinished = false
    private var gifDrawable: GifDrawable? = null
    /**
     * Declared above the init block so it is already initialized when init passes it to Glide;
     * assigning a new listener later does not affect that load.
     */
    var gifRequestListener: RequestListener<Drawable> = GifRequestListener()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        gravity = Gravity.CENTER
        footerView =
            LayoutInflater.from(context).inflate(R.layout.layout_sudi_refresh_footer, this, false)
        finishText = footerView?.findViewById(R.id.tv_footer_finish)
        loadingImage = footerView?.findViewById(R.id.iv_loading)
        loadingLayout = footerView?.findViewById(R.id.layout_loading)
        addView(
            footerView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val load =
            Glide.with(context).load(context.resources.getDrawable(R.drawable.base_footer_loading))
                .listener(gifRequestListener)
        // gifDrawable is set only if the image view already holds a GifDrawable when into()
        // returns; if not, it stays null and every later start or stop on it does nothing.
        load.into(loadingImage)
        val drawable = loadingImage?.drawable
        if (drawable is GifDrawable) {
            gifDrawable = drawable
            if (gifDrawable?.isRunning == true) {
                gifDrawable?.stop()
            }
        }
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer move along with the content as it is pulled up.
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    /**
     * Drag progress, release and animator start are ignored; the footer reacts only to state
     * changes, onFinish and setNoMoreData.
     */
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Only a successful load shows the finished text and hides the GIF; after a failure the
        // views are left as they are.
        if (success) {
            finishText?.visibility = View.VISIBLE
            finishText?.text = context.resources.getString(R.string.base_str_loading_finish)
            gifDrawable?.stop()
            loadingLayout?.visibility = View.GONE
        }
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Acts only when the flag changes, so repeated calls with the same value leave the views
        // alone. Both branches stop the GIF and hide the loading layout and differ only in the
        // label, no more data versus loading more. Returns true whatever the input.
        if (mLoadMoreFinished != noMoreData) {
            mLoadMoreFinished = noMoreData
            if (noMoreData) {
                finishText?.visibility = View.VISIBLE
                finishText?.text =
                    context.resources.getString(R.string.base_str_footer_no_more)
                gifDrawable?.run {
                    if (isRunning) {
                        stop()
                    }
                }
                loadingLayout?.visibility = View.GONE
            } else {
                finishText?.visibility = View.VISIBLE
                finishText?.text =
                    context.resources.getString(R.string.base_str_loading_more)
                gifDrawable?.run {
                    if (isRunning) {
                        stop()
                    }
                }
                loadingLayout?.visibility = View.GONE
            }
        }
        return true
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Skipped entirely once no more data is flagged: after setNoMoreData(true), for example, a
        // Loading state neither hides the label nor starts the GIF.
        if (!mLoadMoreFinished)
            when (newState) {
                // Idle, pulling and release-to-load all show the loading-more label with the GIF
                // hidden and stopped.
                RefreshState.None, RefreshState.PullUpToLoad -> {
                    finishText?.visibility = View.VISIBLE
                    finishText?.text =
                        context.resources.getString(R.string.base_str_loading_more)
                    loadingLayout?.visibility = View.GONE
                    gifDrawable?.run {
                        if (isRunning) {
                            stop()
                        }
                    }
                }
                RefreshState.ReleaseToLoad -> {
                    finishText?.visibility = View.VISIBLE
                    finishText?.text =
                        context.resources.getString(R.string.base_str_loading_more)
                    loadingLayout?.visibility = View.GONE
                    gifDrawable?.run {
                        if (isRunning) {
                            stop()
                        }
                    }
                }
                // Only the Loading state shows the GIF, restarting it from the first frame each
                // time; states not listed leave the views unchanged.
                RefreshState.Loading -> {
                    finishText?.visibility = View.GONE
                    loadingLayout?.visibility = View.VISIBLE
                    gifDrawable?.startFromFirstFrame()
                }
                else -> {
                }
            }
    }

    override fun getView(): View {
        // The footer itself is the view that SmartRefreshLayout places.
        return this
    }
}
