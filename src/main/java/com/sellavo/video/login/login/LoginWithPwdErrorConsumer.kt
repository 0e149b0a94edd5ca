/*
 * Shows a login error message as a toast, ignoring the error code.
 */
package com.sellavo.video.login.login

import app.video.lib.base.util.ErrorHandler

internal class LoginWithPwdErrorConsumer : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        ErrorHandler.showToast(msg)
    }
}
