/*
 * Base popup that inflates a subclass layout, sizes and measures it once at construction, and
 * offers placement and background-dimming helpers. The superclass init calls getLayoutId,
 * initViews and initWindowSize in that order, so those overrides run before the subclass's own
 * property initializers. The measured contentWidth and contentHeight feed showAtAnchor. When the
 * context is null nothing is inflated and rootView stays uninitialized, so findView would throw.
 */
package app.ui.popup

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.common.ScreenUtil

abstract class BasePopupWindow(
    context: Context?
) : PopupWindow(context) {

    var mContext: Context? = context
    lateinit var inflater: LayoutInflater
    lateinit var rootView: View
    /**
     * Natural size of the content, measured with unspecified constraints in init; it stays 0 when
     * the context is null.
     */
    var contentWidth: Int = 0
    var contentHeight: Int = 0

    init {
        if (context != null) {
            ScreenUtil.getScreenWidth(context)
            inflater = LayoutInflater.from(context)
            // The temporary LinearLayout only supplies layout params for the root; with
            // attachToRoot false the root is not added to it.
            rootView = inflater.inflate(getLayoutId(), LinearLayout(context), false).also { view ->
                view.setOnTouchListener(PopupTouchListener(this, false))
            }
            setContentView(rootView)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            initViews()
            // 设置背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isFocusable = true
            // Being focusable and outside-touchable together lets a touch outside the content
            // dismiss the popup.
            isOutsideTouchable = true
            initWindowSize()
            // Measured after initWindowSize so that contentWidth and contentHeight hold the
            // layout's own wrap size, independent of the window width chosen there.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            contentWidth = rootView.measuredWidth
            contentHeight = rootView.measuredHeight
        }
    }

    /**
     * 重写wrap_context属性
     */
    abstract fun initWindowSize()

    /**
     * 获取Layout资源Id
     */
    abstract fun getLayoutId(): Int

    /**
     * init View
     */
    abstract fun initViews()

    /**
     * find View by id
     */
    fun <T : View> findView(id: Int): T = rootView.findViewById(id)

    override fun showAsDropDown(anchor: View) {
        // On API 24+ the height is fixed to the space between the anchor's visible bottom edge and
        // the bottom of the display; for example, a 2000px display and an anchor bottom at 300px
        // give a 1700px popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            height = anchor.resources.displayMetrics.heightPixels - rect.bottom
        }

        super.showAsDropDown(anchor)
    }

    /**
     * 背景动画
     *
     * @param dim
     */
    fun animateBackground(dim: Boolean) {
        val va = if (dim) {
            ValueAnimator.ofFloat(1.0f, 0.3f)
        } else {
            ValueAnimator.ofFloat(0.3f, 1.0f)
        }
        va.duration = 400
        va.interpolator = AccelerateDecelerateInterpolator()
        // rootView's context must be an Activity, or the cast throws on the first frame.
        va.addUpdateListener { animation -> setWindowAlpha(rootView.context as Activity, animation.animatedValue as Float) }
        va.start()
    }

    fun setWindowAlpha(activity: Activity?, alpha: Float) {
        if (activity == null) return
        activity.window?.let { window ->
            val lp = window.attributes
            lp.apply { this.alpha = alpha }
            // Dimming stays on for any alpha below full, so it clears only once an un-dim
            // animation reaches exactly 1f.
            if (alpha == 1f) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            // The changed attributes take effect only when they are assigned back to the window.
            window.attributes = lp
        }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
    }

    open fun showAtLocationHidingKeyboard(editText: EditText?, parent: View, gravity: Int, x: Int, y: Int) {
        // The popup is shown first; then focus is cleared and the keyboard is hidden through the
        // parent's window token.
        super.showAtLocation(parent, gravity, x, y)
        if (editText != null) {
            editText.clearFocus()
            val imm = parent.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(parent.windowToken, 0)
        }
    }

    /**
     * 在anchor下方显示，并与其右侧对齐
     */
    fun showAtAnchor(anchor: View, vgravity: Int, offsetX: Int) {
        val location = IntArray(2)
        val popTopMarginPx = ScreenUtil.dpToPx(10F)
        val popRightMarginPx = ScreenUtil.dpToPx(6F)
        val position = IntArray(2)
        anchor.getLocationOnScreen(location)
        anchor.getMeasuredHeight()
        // Places the popup's right edge popRightMarginPx past the anchor's right edge. For
        // example, contentWidth 300, margin 18 and anchor width 100 give 182, so an anchor at x
        // 800 puts the popup at x 618, whose right edge is 918. offsetX then shifts it further
        // left, and y sits 10dp below the anchor's bottom.
        val offsetXInternal = contentWidth - popRightMarginPx - anchor.width
        position[0] = location[0] - offsetXInternal
        position[1] = location[1] + anchor.height + popTopMarginPx
        position[0] = position[0] - offsetX
        showAtLocation(anchor, vgravity, position[0], position[1])
    }
}
