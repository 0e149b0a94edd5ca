/*
 * Fills MeetingRoomModeActivity's fields for ARouter: inject fetches the SerializationService and
 * copies the room_id intent extra into roomId. The target must be that activity or the cast
 * throws.
 */
package com.sellavo.video.meeting.room.mode

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingRoomModeActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null;
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        var arouterTarget = target as MeetingRoomModeActivity
        arouterTarget.roomId = arouterTarget.intent.getStringExtra("room_id")
    }
}
