/*
 * inject casts its target to the activity and reads that activity's current intent.
 */
package com.ralterio.meeting.meeting.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "meeting_ruid" extra into [MeetingDetailActivity].
 */
class `MeetingDetailActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type throws ClassCastException.
        val substitute = target as MeetingDetailActivity
        // A missing extra leaves the field's current value in place, because of the elvis
        // fallback.
        substitute.meetingRuid = substitute.intent.getStringExtra("meeting_ruid") ?: substitute.meetingRuid
    }
}
