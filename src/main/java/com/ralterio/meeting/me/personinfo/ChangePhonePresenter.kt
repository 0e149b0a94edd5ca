package com.ralterio.meeting.me.personinfo

import com.ralterio.meeting.base.mvp.BasePresenter
import logout.TokenView

/**
 * Presenter of the change-phone screen; ChangePhoneClickListener runs the requests and reports to
 * its view.
 */
class ChangePhonePresenter : BasePresenter<TokenView>()
