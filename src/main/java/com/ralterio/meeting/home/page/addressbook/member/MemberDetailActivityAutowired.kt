/*
 * Injects the MemberDetailActivity route argument: inject casts the target to that activity and
 * copies its intent's "account" string extra into the account field, after looking up ARouter's
 * SerializationService.
 */
package com.ralterio.meeting.home.page.addressbook.member

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MemberDetailActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MemberDetailActivity
        substitute.account = substitute.intent.getStringExtra("account")
    }
}
