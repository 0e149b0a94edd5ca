/*
 * Injects routed values into a HomeTestActivity: inject looks up the routing SerializationService,
 * then copies the intent's "str" string extra into the target's message property.
 */
package com.ralterio.meeting.home

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HomeTestActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as HomeTestActivity
        target.message = target.intent.getStringExtra("str")
    }
}
