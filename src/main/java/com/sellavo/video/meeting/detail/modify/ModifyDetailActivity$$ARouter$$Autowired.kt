/*
 * Injects routing arguments into ModifyDetailActivity: inject looks up the serialization service,
 * then copies the "meeting_ruid" string extra into meetingRuid, which stays null when the
 * launching intent lacks it.
 */
package com.sellavo.video.meeting.detail.modify

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ModifyDetailActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ModifyDetailActivity
        substitute.meetingRuid = substitute.intent.getStringExtra("meeting_ruid")
    }
}
