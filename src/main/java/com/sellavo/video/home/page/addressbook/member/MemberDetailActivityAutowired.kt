/*
 * Injects router arguments into MemberDetailActivity: inject fetches the SerializationService and
 * copies the intent's "account" string extra into the activity's account field, which stays null
 * when the extra is absent.
 */
package com.sellavo.video.home.page.addressbook.member

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MemberDetailActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService : SerializationService? = null
    override fun inject(`target`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `target` as MemberDetailActivity
        substitute.account = substitute.intent.getStringExtra("account")
    }
}
