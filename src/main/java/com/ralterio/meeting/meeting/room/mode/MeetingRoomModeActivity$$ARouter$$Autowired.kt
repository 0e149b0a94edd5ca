/*
 * Fills MeetingRoomModeActivity from its launch intent for ARouter: it fetches the serialization
 * service, then sets roomId from the "room_id" extra, which stays null when the extra is absent.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingRoomModeActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Any other target type throws ClassCastException here.
        val substitute = target as MeetingRoomModeActivity
        substitute.roomId = substitute.intent.getStringExtra("room_id")
        substitute.intent.getStringExtra("meeting_ruid")
    }
}
