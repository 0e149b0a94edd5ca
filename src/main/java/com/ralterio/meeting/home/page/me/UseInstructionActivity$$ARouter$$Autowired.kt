/*
 * Sets UseInstructionActivity's useType from the launching intent's use_type extra during ARouter
 * injection.
 */
package com.ralterio.meeting.home.page.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UseInstructionActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: UseInstructionActivity = target as UseInstructionActivity
        // When the extra is absent, the current value (0 by default) is kept rather than
        // overwritten.
        substitute.useType = substitute.intent.getIntExtra("use_type", substitute.useType)
    }


}
