/*
 * Error callback that ignores the code and toasts the message through the presenter's view, if
 * there is one.
 */
package com.ralterio.meeting.login.login

import app.login.account.AccountListPresenter

class LoginWithPwdErrorCallback(private val presenter: AccountListPresenter) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        presenter.view?.showToastMessage(msg)
    }

}
