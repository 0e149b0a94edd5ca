/*
 * Copies the "visitorAccount" string extra of the launching intent into a PhoneValidateActivity,
 * keeping the current value (an empty string by default) when the extra is absent. Any other
 * argument type fails the cast.
 */
package com.ralterio.meeting.login.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PhoneValidateActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as PhoneValidateActivity
        substitute.visitorAccount = substitute.intent.getStringExtra("visitorAccount") ?: substitute.visitorAccount
    }
}
