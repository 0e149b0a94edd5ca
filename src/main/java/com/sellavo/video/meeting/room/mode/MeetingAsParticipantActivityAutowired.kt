/*
 * Fills a MeetingAsParticipantActivity when inject is called: it fetches a SerializationService
 * from ArouterHolder, then copies the "room_id" intent extra into roomId.
 */
package com.sellavo.video.meeting.room.mode

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import lib.router.core.api.launcher.ArouterHolder

class `MeetingAsParticipantActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ArouterHolder.getInstance().getService(SerializationService::class.java)
        // Any other object type throws ClassCastException here.
        val alphaTarget = `object` as MeetingAsParticipantActivity
        alphaTarget.roomId = alphaTarget.intent.getStringExtra("room_id")
    }
}
