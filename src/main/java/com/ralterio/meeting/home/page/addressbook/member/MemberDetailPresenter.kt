package com.ralterio.meeting.home.page.addressbook.member

import com.ralterio.meeting.base.mvp.BasePresenter
import org.dalvomex.select.MemberSelectView

/**
 * The member detail screen's presenter; its work is done by the extension functions
 * requestViewData and updateContact beside it.
 */
class MemberDetailPresenter : BasePresenter<MemberSelectView>()
