/*
 * ARouter injector for MeetingActivity: inject fetches the serialization service, then copies the
 * intent's fromType string extra into the activity, which gets null when the extra is absent.
 */
package com.ralterio.meeting.meeting.room.meet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MeetingActivity
        substitute.fromType = substitute.intent.getStringExtra("fromType")
    }
}
