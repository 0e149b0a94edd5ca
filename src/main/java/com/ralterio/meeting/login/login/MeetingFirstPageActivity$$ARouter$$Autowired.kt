/*
 * Fills a MeetingFirstPageActivity's routed fields from its launching intent, using the "fromType"
 * string extra and the "dialog" int extra.
 */
package com.ralterio.meeting.login.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingFirstPageActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    /**
     * The argument must be a MeetingFirstPageActivity or the cast throws. Each missing extra
     * leaves the field's current value, so dialogType stays -1 when no "dialog" extra was sent.
     */
    override fun inject(`object`: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as MeetingFirstPageActivity
        substitute.fromType =
            substitute.intent.getStringExtra("fromType") ?: substitute.fromType
        substitute.dialogType =
            substitute.intent.getIntExtra("dialog", substitute.dialogType)
    }
}
