/*
 * Reacts to a failed room join for a password dialog. It logs the code together with the dialog's
 * tag, then chooses a reaction based on the code.
 */
package com.sellavo.video.base.dialog

import app.meeting.base.common.dialog.InputJoinPwdDialog
import app.meeting.base.common.util.ErrorHandler
import app.meeting.base.common.util.LoginHelper
import com.sellavo.video.base.util.AppLogger

class JoinFailedHandler(private val dialog: InputJoinPwdDialog) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        AppLogger.getInstance().log("${dialog.tag} joinRoom get onFailed code = $code ", AppLogger.LogLevel.INFO)
        // Code 13006 shows a wrong-password message and clears the input so the user can type
        // again. Code 4000 calls LoginHelper.login(). Any other code shows msg as given.
        when (code) {
            13006 -> {
                ErrorHandler.show("密码错误，请输入正确密码")
                dialog.pwdInput?.setText("")
            }
            4000 -> {
                LoginHelper.login()
            }
            else -> {
                ErrorHandler.show(msg)
            }
        }
    }

}
