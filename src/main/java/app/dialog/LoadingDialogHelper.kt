/*
 * Wraps a plain Dialog that shows an animated loading image, starting the animation on show and
 * stopping it on dismiss. build must be called first; until then dialog is null and show and
 * dismiss do nothing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import com.ralterio.meeting.base.R

class LoadingDialogHelper(private val context: Context) {


    var dialog: Dialog? = null
    private var loadingAnim: AnimationDrawable? = null


    /**
     * Each call creates a new dialog and returns this for chaining, as in
     * LoadingDialogHelper(context).build().show(); the back key can cancel it, but outside taps
     * cannot.
     */
    fun build(): LoadingDialogHelper {
        dialog = Dialog(context, R.style.AppLoadingDialogStyle)
        dialog?.setCanceledOnTouchOutside(false) // 外部点击不取消
        dialog?.setCancelable(true)
        val ivGif = dialog?.window?.run {
            setContentView(R.layout.pop_loading)
            setBackgroundDrawableResource(R.color.color_traslate)  //这个必须加，对话框全屏
            findViewById<ImageView>(R.id.loading_iv)
        }
        loadingAnim = ivGif?.background as AnimationDrawable
        return this
    }

    fun show() {
        loadingAnim?.start()
        dialog?.show()
    }

    fun dismiss() {
        loadingAnim?.stop()
        dialog?.dismiss()
    }

}
