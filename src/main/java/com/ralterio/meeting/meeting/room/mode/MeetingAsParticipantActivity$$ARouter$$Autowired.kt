/*
 * Fills MeetingAsParticipantActivity's navigation arguments: inject looks up the
 * SerializationService and copies the "room_id" intent extra into roomId.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingAsParticipantActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MeetingAsParticipantActivity
        // roomId becomes null when the extra is absent.
        substitute.roomId = substitute.intent.getStringExtra(
            "room_id"
        )

    }
}
