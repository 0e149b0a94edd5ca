/*
 * ARouter injection for ModifyDetailActivity: inject fetches the serialization service, then
 * copies the "meeting_ruid" intent string into meetingRuid, which is null when absent.
 */
package com.ralterio.meeting.meeting.detail.modify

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
