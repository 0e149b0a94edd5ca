package app.ui

import android.content.Context

/**
 * The view side of the MVP pair: what a presenter may ask of any screen (BaseActivity, BaseFragment).
 */
interface BaseView {
    fun showDialogOnUi()

    fun hideDialog()

    fun showToast(resId: Int)

    fun showToastMessage(message: String)

    fun getActivityContext(): Context?
}
