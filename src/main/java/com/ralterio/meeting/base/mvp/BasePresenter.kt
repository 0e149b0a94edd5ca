/*
 * Holds a nullable view that the activity attaches in onCreate and detaches in onDestroy. It can
 * also show a room password dialog over the current top activity.
 */
package com.ralterio.meeting.base.mvp

import app.dialog.InputJoinPwdDialog
import app.common.ActivityStack
import app.ui.BaseView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class BasePresenter<V : BaseView> {
    val className: String = this::class.java.name

    open fun attachView(view: BaseView) {
        this.view = view as V
    }

    open fun detachView() {
        view = null
    }

    @JvmField
    var view: V? = null
    var pwdDialog: InputJoinPwdDialog? = null
    open fun showPwdDilog(roomId:String){
        // Launches on the main dispatcher so the dialog is shown from the UI thread. If there is
        // no top activity, nothing is shown.
        MainScope().launch {
            val cxt = ActivityStack.InstanceHolder.INSTANCE.getTopActivity()
            if (cxt != null) {
                pwdDialog = InputJoinPwdDialog(true, roomId, false)
                pwdDialog?.showSafely(
                    cxt.supportFragmentManager, ""
                )
            }
        }
    }
}
